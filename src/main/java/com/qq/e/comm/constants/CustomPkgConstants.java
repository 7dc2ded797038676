/*
 * Supplies fixed strings: the fully qualified class names of four activity and service classes,
 * plus the asset file name and directory of a plugin jar.
 */
package com.qq.e.comm.constants;

import com.leholady.union.gdt.ADActivity;
import com.leholady.union.gdt.DownloadService;
import com.leholady.union.gdt.LandscapeADActivity;
import com.leholady.union.gdt.PortraitADActivity;

public class CustomPkgConstants {
    /**
     * The name comes from Class.getName, so it stays correct if the referenced class is renamed or
     * moved.
     */
    public static String getADActivityName() {
        return ADActivity.class.getName();
    }
    public static String getDownLoadServiceName() {
        return DownloadService.class.getName();
    }
    public static String getLandscapeADActivityName() {
        return LandscapeADActivity.class.getName();
    }
    public static String getPortraitADActivityName() {
        return PortraitADActivity.class.getName();
    }
    public static String getAssetPluginName() {
        // The concatenation yields tencent_advertising_v2.jar.
        return "tencent_advertising_v2" + ".jar";
    }
    public static String getAssetPluginDir() {
        return "tencent_plugins";
    }

    public static String getAssetPluginXorKey() {
        return "";
    }
}
