// Stand-in for the CSJ (Pangle) ad SDK's TTAdSdk: the SDK entry point. init records the config; until then every
// load reports an error, as the real SDK does when it was never initialised.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    static TTAdConfig config;

    private static final TTAdManager manager = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        TTAdSdk.config = config;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
