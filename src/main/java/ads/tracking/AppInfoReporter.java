/*
 * Builds one report URL from the default SDK options' ad server host and a fixed path, fills it
 * with app and device identifiers from DeviceInfo, and sends it through NetworkUtils as a
 * fire-and-forget request. The installed-package list is added only when the default options allow
 * it. A lazily created singleton gives callers one shared reporter.
 */
package ads.tracking;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.download.web.DownloadDefaults;
import app.download.web.SdkOptions;

/**
 * Reports the host app's information to the ad server when the SDK service starts.
 */
public class AppInfoReporter {
    public static AppInfoReporter instance;

    /**
     * Synchronized so two threads calling this first cannot each create an instance.
     */
    public static synchronized AppInfoReporter getInstance() {
        if (instance == null) {
            instance = new AppInfoReporter();
        }
        return instance;
    }

    /** The ad server's path for app reports. */
    public static final String REPORT_PATH = "/gorgon/appinfo.s";

    /**
     * Sends the app's package and version with the device ids, and the installed packages when the options allow
     * it.
     */
    public void report(Context context) {
        SdkOptions options = DownloadDefaults.defaultSdkOptions;
        UrlBuilder builder = new UrlBuilder() {
        };
        builder.initBase(options.youdaoAdServer.serverHost, REPORT_PATH);
        DeviceInfo info = DeviceInfo.getInstance(context);
        builder.appendParam("pkn", info.packageName);
        builder.appendParam("av", info.mAppVersion);
        builder.appendParam("nsv", info.mSdkVersion);
        builder.appendParam("udid", info.udid);
        builder.appendParam("auid", info.auid);
        builder.appendParam("imei", info.getDeviceId());
        builder.appendParam("os", "ANDROID");
        if (options.allowSubmitInstalledPackages) {
            // Joins package names with commas and no trailing separator, e.g. "a.b,c.d". The flag
            // 0 asks for basic package info only.
            StringBuilder packages = new StringBuilder();
            for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
                if (packages.length() > 0) {
                    packages.append(",");
                }
                packages.append(packageInfo.packageName);
            }
            builder.appendParam("pkgs", packages.toString());
        }
        // The request runs on NetworkUtils' single background thread. Its response is never read,
        // and a failure is only logged.
        NetworkUtils.sendRequest(builder.build());
    }
}
