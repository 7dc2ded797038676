// Stand-in for the CSJ ad SDK's TTAdManager: makes the loaders; the permission request does nothing here.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new StandInAdNative(context);
    }

    public void requestPermissionIfNecessary(Context context) {
    }
}
