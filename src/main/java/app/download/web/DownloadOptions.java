/*
 * Supplies download settings through DownloadConfig: the texts for the title, start, failure,
 * non-WiFi, no-network, busy, OK and cancel messages, plus icon resource ids and file paths. The
 * settings fields are volatile, so a value set on one thread is seen by getters called on another.
 * Every file location is built from AdConfig.sdkPath plus the package name and a suffix. Two
 * TitleProvider strategies are held: a primary one and a fallback.
 */
package app.download.web;

import android.content.Context;

import app.ads.web.AppInfo;
import ads.tracking.AdConfig;
import ads.tracking.DownloadConfig;

@Deprecated
public class DownloadOptions implements DownloadConfig {
    /**
     * Strategy that turns an AppInfo, with a context, into the title string shown for a download.
     */
    public interface TitleProvider {
        String resolveTitle(AppInfo appInfo, Context context);
    }

    public static final TitleProvider appNameProvider = new AppNameTitleProvider();

    public static final TitleProvider fallbackProvider = new FallbackTitleProvider();
    /**
     * The primary provider starts as the app-name one; the fallback uses the info's own title, or
     * a fixed text when that is empty.
     */
    public TitleProvider titleProvider = appNameProvider;
    public TitleProvider fallbackTitleProvider = fallbackProvider;

    public volatile boolean confirmDialogEnabled = true;
    public volatile String title = "应用下载";
    public volatile String startText = "开始下载...";
    public volatile String failText = "下载失败";
    public volatile String failNotWifiText = "网络环境为非WiFi，已停止下载";
    public volatile String networkOutText = "无法连接网络，请稍后再试";
    public volatile String taskDownloadingText = "已有任务正在下载，请稍后再试";
    public volatile String okText = "确定";
    public volatile String cancelText = "取消";
    public volatile int iconResId = 0;
    public volatile int smallIconResId = 0;

    public DownloadOptions() {
    }

    @Override
    public String getNetworkOutText() {
        return this.networkOutText;
    }

    @Override
    public String getFailText() {
        return this.failText;
    }

    @Override
    public boolean isConfirmDialogEnabled() {
        return this.confirmDialogEnabled;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public int getIconResId() {
        return this.iconResId;
    }

    @Override
    public String getCancelText() {
        return this.cancelText;
    }

    @Override
    public String getStartText() {
        return this.startText;
    }

    @Override
    public int getSmallIconResId() {
        return this.smallIconResId;
    }

    @Override
    public String getDownloadDirectory() {
        // The directory and both file paths share AdConfig.sdkPath, so changing it moves all three
        // together.
        return AdConfig.sdkPath;
    }

    @Override
    public String apkPath(String packageName) {
        // For package "com.example.app" this gives sdkPath + "com.example.app.apk"; no separator
        // is inserted, so sdkPath must end with one for the file to land inside that directory.
        return AdConfig.sdkPath + packageName + ".apk";
    }

    @Override
    public String getFailNotWifiText() {
        return this.failNotWifiText;
    }

    @Override
    public String getOkText() {
        return this.okText;
    }

    @Override
    public String getTaskDownloadingText() {
        return this.taskDownloadingText;
    }

    @Override
    public String tempPath(String packageName) {
        // Uses the same prefix as apkPath with ".temp", so the in-progress file and the finished
        // apk differ only in suffix.
        return AdConfig.sdkPath + packageName + ".temp";
    }
}
