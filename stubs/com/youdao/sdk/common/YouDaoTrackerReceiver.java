// Stand-in for the YouDao SDK's tracker receiver (com.youdao.sdk.common.YouDaoTrackerReceiver): registration is a
// no-op that remembers the application context.
package com.youdao.sdk.common;

import android.content.Context;

public final class YouDaoTrackerReceiver {

    public static Context context;

    private YouDaoTrackerReceiver() {
    }

    public static void a(Context appContext) {
        context = appContext;
    }
}
