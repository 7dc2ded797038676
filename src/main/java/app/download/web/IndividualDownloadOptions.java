/*
 * A per-download DownloadConfig with the same message texts, icon ids and sdkPath-based paths as
 * DownloadOptions, plus a message and an app title for the specific download. It gives instances
 * value semantics: equals, hashCode and toString cover both extra fields and every getter value.
 * Two instances with equal contents therefore compare equal and hash alike. The getters read
 * volatile fields, so values set on another thread are visible to them.
 */
package app.download.web;

import ads.tracking.AdConfig;
import ads.tracking.DownloadConfig;

public class IndividualDownloadOptions implements DownloadConfig {
    /**
     * message and appTitle are not volatile and start as null; equals and hashCode accept null
     * here as an ordinary value.
     */
    public String message = null;
    public String appTitle = null;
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
        return AdConfig.sdkPath;
    }

    @Override
    public String apkPath(String packageName) {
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
        return AdConfig.sdkPath + packageName + ".temp";
    }

    @Override
    public String toString() {
        // Several labels differ from the field names, e.g. startText prints as startTips and
        // networkOutText as networkOutTip.
        return "NativeIndividualDownloadOptions(message=" + message + ", appTitle=" + appTitle + ", isConfirmDialogEnabled=" + isConfirmDialogEnabled() + ", title=" + getTitle() + ", startTips=" + getStartText() + ", failTips=" + getFailText() + ", failNotWiFiTips=" + getFailNotWifiText() + ", networkOutTip=" + getNetworkOutText() + ", taskDownloading=" + getTaskDownloadingText() + ", okText=" + getOkText() + ", cancelText=" + getCancelText() + ", iconResId=" + getIconResId() + ", smallIconResId=" + getSmallIconResId() + ")";
    }

    /**
     * equals calls canEqual on the other object, so a subclass that overrides it can refuse
     * equality with a base instance and keep equals symmetric.
     */
    public boolean canEqual(Object other) {
        return other instanceof IndividualDownloadOptions;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Each field folds into a running total as total * 59 + fieldHash, with null hashing as
        // 43; with message and appTitle both null this gives (1 * 59 + 43) * 59 + 43 = 6061.
        int messageAndTitleHash = (((result * 59) + (this.message == null ? 43 : this.message.hashCode())) * 59) + (this.appTitle == null ? 43 : this.appTitle.hashCode());
        // Fields are added in the same order that equals compares them: booleans contribute 79 or
        // 97 and icon ids their raw int. The int arithmetic wraps on overflow, which still yields
        // a valid hash. A field added to equals must also be added here, or equal objects could
        // hash differently.
        return (((((((((((((((((((((messageAndTitleHash * 59) + (isConfirmDialogEnabled() ? 79 : 97)) * 59) + (getTitle() == null ? 43 : getTitle().hashCode())) * 59) + (getStartText() == null ? 43 : getStartText().hashCode())) * 59) + (getFailText() == null ? 43 : getFailText().hashCode())) * 59) + (getFailNotWifiText() == null ? 43 : getFailNotWifiText().hashCode())) * 59) + (getNetworkOutText() == null ? 43 : getNetworkOutText().hashCode())) * 59) + (getTaskDownloadingText() == null ? 43 : getTaskDownloadingText().hashCode())) * 59) + (getOkText() == null ? 43 : getOkText().hashCode())) * 59) + (getCancelText() == null ? 43 : getCancelText().hashCode())) * 59) + getIconResId()) * 59) + getSmallIconResId();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // instanceof also rejects null, so the cast below cannot fail.
        if (!(o instanceof IndividualDownloadOptions)) {
            return false;
        }
        IndividualDownloadOptions other = (IndividualDownloadOptions) o;
        // Checking canEqual on the other side lets a subclass decline the comparison even when
        // this side accepts it.
        if (!other.canEqual(this)) {
            return false;
        }
        // Reference fields compare null-safely: two nulls are equal, a null against a non-null is
        // unequal, and otherwise String.equals decides.
        if (this.message == null ? other.message != null : !this.message.equals(other.message)) {
            return false;
        }
        if (this.appTitle == null ? other.appTitle != null : !this.appTitle.equals(other.appTitle)) {
            return false;
        }
        // Comparisons go through the getters, so a subclass that overrides a getter also changes
        // equality.
        if (isConfirmDialogEnabled() != other.isConfirmDialogEnabled()) {
            return false;
        }
        if (getTitle() == null ? other.getTitle() != null : !getTitle().equals(other.getTitle())) {
            return false;
        }
        if (getStartText() == null ? other.getStartText() != null : !getStartText().equals(other.getStartText())) {
            return false;
        }
        if (getFailText() == null ? other.getFailText() != null : !getFailText().equals(other.getFailText())) {
            return false;
        }
        if (getFailNotWifiText() == null ? other.getFailNotWifiText() != null : !getFailNotWifiText().equals(other.getFailNotWifiText())) {
            return false;
        }
        if (getNetworkOutText() == null ? other.getNetworkOutText() != null : !getNetworkOutText().equals(other.getNetworkOutText())) {
            return false;
        }
        if (getTaskDownloadingText() == null ? other.getTaskDownloadingText() != null : !getTaskDownloadingText().equals(other.getTaskDownloadingText())) {
            return false;
        }
        if (getOkText() == null ? other.getOkText() != null : !getOkText().equals(other.getOkText())) {
            return false;
        }
        if (getCancelText() == null ? other.getCancelText() != null : !getCancelText().equals(other.getCancelText())) {
            return false;
        }
        if (getIconResId() != other.getIconResId()) {
            return false;
        }
        return getSmallIconResId() == other.getSmallIconResId();
    }
}
