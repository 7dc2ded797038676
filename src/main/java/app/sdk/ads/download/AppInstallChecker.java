/*
 * Two checks on a video ad. One reads its packageName extra and asks whether that package is
 * installed. The other turns the click URL into a file name, resolves it through the default
 * download options' APK path and tests whether that file exists.
 */
package app.sdk.ads.download;

import android.content.Context;

import java.io.File;

import ads.tracking.CommonUtils;
import ads.tracking.NetworkUtils;
import app.download.web.DownloadDefaults;
import app.video.ad.VideoAd;

/**
 * Whether a video ad's app is installed, or its APK already downloaded.
 */
public final class AppInstallChecker {
    private AppInstallChecker() {
    }

    public static boolean isInstalled(VideoAd videoAd, Context context) {
        Object packageName = videoAd.adResponse.getExtra("packageName");
        // The extra may be any object; its string form is used as the package name.
        return packageName != null && CommonUtils.isPackageInstalled(String.valueOf(packageName), context);
    }

    public static boolean isApkDownloaded(VideoAd videoAd) {
        String url = videoAd.adResponse.getClickUrl();
        if (url == null) {
            // Without a click URL there is no file name to look for.
            return false;
        }
        return new File(DownloadDefaults.defaultOptions.apkPath(NetworkUtils.toFileName(url))).exists();
    }
}
