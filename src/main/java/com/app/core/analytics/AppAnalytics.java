/*
 * Repeated calls are cheap: once the SDK reports that it is initialised, later calls return
 * without touching it.
 */
package com.app.core.analytics;

import com.lanvarix.tinter.app.App;
import com.umeng.commonsdk.UMConfigure;

import app.util.ChannelHolder;

/**
 * Guard called before an analytics event is sent: initialises Umeng (with the app's channel) once. App calls it
 * at process start, after the channel is known; MobclickAgent drops events sent before it.
 */
public final class AppAnalytics {
    private AppAnalytics() {
    }

    public static void ensureInit() {
        if (!UMConfigure.getInitStatus()) {
            // ChannelHolder.channel is read at this moment, so a channel assigned afterwards is
            // not used.
            UMConfigure.init(App.instance, null, ChannelHolder.channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        }
    }
}
