/*
 * Supplies an app download's user-facing texts and icons, whether a confirm dialog comes first,
 * and per-package paths for the temporary and finished APK.
 */
package ads.tracking;

/**
 * Texts, icons and file paths of an app download.
 */
public interface DownloadConfig {
    String getNetworkOutText();

    String getFailText();

    boolean isConfirmDialogEnabled();

    String getTitle();

    int getIconResId();

    String getCancelText();

    String getStartText();

    int getSmallIconResId();

    String getDownloadDirectory();

    String apkPath(String packageName);

    String getFailNotWifiText();

    String getOkText();

    String getTaskDownloadingText();

    String tempPath(String packageName);
}
