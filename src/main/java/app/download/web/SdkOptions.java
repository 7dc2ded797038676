/*
 * Holds SDK configuration flags and values as volatile fields, so a write on one thread is visible
 * to readers on others, though changes spanning several fields are not atomic. Equality, hashing
 * and toString all cover the same fields. The adnet set is compared and printed through getAdnet
 * rather than directly, so an empty set and null behave alike. ServerRegion lists the selectable
 * server hosts, and the constructor starts from the default region.
 */
package app.download.web;

import app.text.StringUtils;
import app.video.ad.VideoStrategy;

import java.util.Set;

public class SdkOptions {
    public volatile boolean allowSubmitInstalledPackages = true;
    public volatile boolean wifiEnabled = true;
    public volatile boolean openLandPageWithNoNet = false;
    public volatile boolean positionEnabled = true;
    public volatile boolean sdkOpenOtherApkEnabled = true;
    public volatile boolean sdkBrowserOpenLandpageEnabled = true;
    public volatile boolean sdkDownloadApkEnabled = true;
    public volatile boolean preload7DaysEnabled = false;
    /**
     * Defaults to 1000 * 60 = 60000. Being a long, it is folded into the hash by xoring its high
     * and low halves.
     */
    public volatile long appTrackInterval = 1000 * 60;
    public volatile boolean openLandPageViewInQuickMode = true;
    public volatile VideoStrategy videoStrategy;
    public volatile String faceBookAdId = "YOUR_FACEBOOK_PLACEMENT_ID";
    /**
     * Null by default. getAdnet treats null and empty the same and returns null for both.
     */
    public volatile Set<String> adnets = null;
    public volatile ServerRegion youdaoAdServer;
    public volatile String appId;

    public SdkOptions() {
        // Runs after the field initializers, so every new instance starts with the default region.
        youdaoAdServer = ServerRegion.SERVER_DEFAULT;
    }

    /**
     * Keeps equals symmetric with subclasses: a subclass can override this to refuse equality with
     * a plain SdkOptions.
     */
    public boolean canEqual(Object other) {
        return other instanceof SdkOptions;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof SdkOptions)) {
            return false;
        } else {
            SdkOptions other = (SdkOptions) o;
            // Asks the other object rather than this one, so a subclass that overrides canEqual
            // can reject the comparison from either side.
            if (!other.canEqual(this)) {
                return false;
            } else if (this.allowSubmitInstalledPackages != other.allowSubmitInstalledPackages) {
                return false;
            } else if (this.wifiEnabled != other.wifiEnabled) {
                return false;
            } else if (this.openLandPageWithNoNet != other.openLandPageWithNoNet) {
                return false;
            } else if (this.positionEnabled != other.positionEnabled) {
                return false;
            } else if (this.sdkOpenOtherApkEnabled != other.sdkOpenOtherApkEnabled) {
                return false;
            } else if (this.sdkBrowserOpenLandpageEnabled != other.sdkBrowserOpenLandpageEnabled) {
                return false;
            } else if (this.sdkDownloadApkEnabled != other.sdkDownloadApkEnabled) {
                return false;
            } else if (this.preload7DaysEnabled != other.preload7DaysEnabled) {
                return false;
            } else if (this.appTrackInterval != other.appTrackInterval) {
                return false;
            } else if (this.openLandPageViewInQuickMode != other.openLandPageViewInQuickMode) {
                return false;
            } else {
                // Each labeled block breaks out when both values are null or equal. Falling
                // through to the return means they differ.
                videoStrategyCheck:
                {
                    VideoStrategy this$videoStrategy = this.videoStrategy;
                    VideoStrategy other$videoStrategy = other.videoStrategy;
                    if (this$videoStrategy == null) {
                        if (other$videoStrategy == null) {
                            break videoStrategyCheck;
                        }
                    } else if (this$videoStrategy.equals(other$videoStrategy)) {
                        break videoStrategyCheck;
                    }

                    return false;
                }

                faceBookAdIdCheck:
                {
                    String this$faceBookAdId = this.faceBookAdId;
                    String other$faceBookAdId = other.faceBookAdId;
                    if (this$faceBookAdId == null) {
                        if (other$faceBookAdId == null) {
                            break faceBookAdIdCheck;
                        }
                    } else if (this$faceBookAdId.equals(other$faceBookAdId)) {
                        break faceBookAdIdCheck;
                    }

                    return false;
                }

                // Compares the string form from getAdnet, so a null set equals an empty set.
                Object this$adnets = this.getAdnet();
                Object other$adnets = other.getAdnet();
                if (this$adnets == null) {
                    if (other$adnets != null) {
                        return false;
                    }
                } else if (!this$adnets.equals(other$adnets)) {
                    return false;
                }

                Object this$youdaoAdServer = this.youdaoAdServer;
                Object other$youdaoAdServer = other.youdaoAdServer;
                if (this$youdaoAdServer == null) {
                    if (other$youdaoAdServer != null) {
                        return false;
                    }
                } else if (!this$youdaoAdServer.equals(other$youdaoAdServer)) {
                    return false;
                }

                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Mixes the fields in the same order as equals, using multiplier 59, 79 or 97 for true or
        // false, and 43 for null, so equal objects hash alike. Example: with all flags true, the
        // first step gives 1 * 59 + 79 = 138 and the second gives 138 * 59 + 79 = 8221. Int
        // overflow simply wraps.
        int result = 1;
        result = result * 59 + (this.allowSubmitInstalledPackages ? 79 : 97);
        result = result * 59 + (this.wifiEnabled ? 79 : 97);
        result = result * 59 + (this.openLandPageWithNoNet ? 79 : 97);
        result = result * 59 + (this.positionEnabled ? 79 : 97);
        result = result * 59 + (this.sdkOpenOtherApkEnabled ? 79 : 97);
        result = result * 59 + (this.sdkBrowserOpenLandpageEnabled ? 79 : 97);
        result = result * 59 + (this.sdkDownloadApkEnabled ? 79 : 97);
        result = result * 59 + (this.preload7DaysEnabled ? 79 : 97);
        long $appTrackInterval = this.appTrackInterval;
        // Folds the long into an int. For the default 60000 the high half is 0, so the term is
        // 60000.
        result = result * 59 + (int) ($appTrackInterval >>> 32 ^ $appTrackInterval);
        result = result * 59 + (this.openLandPageViewInQuickMode ? 79 : 97);
        VideoStrategy $videoStrategy = this.videoStrategy;
        result = result * 59 + ($videoStrategy == null ? 43 : $videoStrategy.hashCode());
        Object $faceBookAdId = this.faceBookAdId;
        result = result * 59 + ($faceBookAdId == null ? 43 : $faceBookAdId.hashCode());
        // Uses getAdnet, as equals does, so null and empty sets get the same hash.
        Object $adnets = this.getAdnet();
        result = result * 59 + ($adnets == null ? 43 : $adnets.hashCode());
        Object $youdaoAdServer = this.youdaoAdServer;
        result = result * 59 + ($youdaoAdServer == null ? 43 : $youdaoAdServer.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The labels in the output differ from the field names, for example isWifiEnabled for
        // wifiEnabled. adnet is printed through getAdnet, so an empty set shows as null.
        StringBuilder builder = StringUtils.startBuilder("YouDaoOptions(isAllowSubmitInstalledPackageInfo=");

        builder.append(this.allowSubmitInstalledPackages);
        builder.append(", isWifiEnabled=").append(this.wifiEnabled);
        builder.append(", openLandPageWithNoNet=").append(this.openLandPageWithNoNet);
        builder.append(", isPositionEnabled=").append(this.positionEnabled);
        builder.append(", isSdkOpenOtherApkEnabled=").append(this.sdkOpenOtherApkEnabled);
        builder.append(", isSdkBrowserOpenLandpageEnabled=").append(this.sdkBrowserOpenLandpageEnabled);
        builder.append(", isSdkDownloadApkEnabled=").append(this.sdkDownloadApkEnabled);
        builder.append(", is7DaysPreloadEnabled=").append(this.preload7DaysEnabled);
        builder.append(", appTrackInterval=").append(this.appTrackInterval);
        builder.append(", openLandPageViewinQuickMode=").append(this.openLandPageViewInQuickMode);
        builder.append(", videoStrategy=").append(this.videoStrategy);
        builder.append(", faceBookAdId=").append(this.faceBookAdId);
        builder.append(", adnet=").append(this.getAdnet());
        builder.append(", youdaoAdServer=");

        // The region and the closing parenthesis go through StringUtils.wrap, whose result is
        // returned as the finished string.
        return StringUtils.wrap(builder, this.youdaoAdServer, ")");
    }

    public String getAppId() {
        return this.appId;
    }

    /**
     * Returns the set's toString, such as [a, b] for a typical two-element set, or null when the
     * set is null or empty.
     */
    public String getAdnet() {
        return this.adnets != null && this.adnets.size() != 0 ? this.adnets.toString() : null;
    }

    /**
     * Server regions, each carrying the host it targets. SERVER_DEFAULT is the region every new
     * SdkOptions starts with.
     */
    public enum ServerRegion {
        SERVER_DEFAULT("gorgon.youdao.com"),
        SERVER_TEST1("test1.gorgon.youdao.com"),
        SERVER_INDIA("gorgon-in.youdao.com");

        public final String serverHost;

        ServerRegion(String serverHost) {
            this.serverHost = serverHost;
        }
    }
}
