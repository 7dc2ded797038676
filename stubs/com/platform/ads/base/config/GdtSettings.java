// Stand-in for the ad platform library's GdtSettings: the GDT app id, set once at start-up and read by each GDT ad.
package com.platform.ads.base.config;

public final class GdtSettings {

    public static String appId;

    private GdtSettings() {
    }
}
