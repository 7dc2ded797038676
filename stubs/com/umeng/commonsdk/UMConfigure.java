// Stand-in for Umeng's UMConfigure: init keeps the app key (else the manifest's UMENG_APPKEY meta-data) and the
// channel, and marks the SDK initialised so that MobclickAgent counts events.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    public static String sAppkey;
    public static String sChannel;
    public static volatile boolean isInit;

    public static synchronized void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        if (appkey == null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    appkey = info.metaData.getString("UMENG_APPKEY");
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        sAppkey = appkey;
        sChannel = channel;
        isInit = true;
    }

    public static boolean getInitStatus() {
        return isInit;
    }
}
