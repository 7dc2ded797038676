package app.ads.web;

import android.view.View;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ads.tracking.DownloadConfig;
import ads.tracking.NativeAdBase;
import ads.tracking.NetworkUtils;
import app.data.BitmapUtils;
import app.download.web.DownloadDefaults;
import app.video.ad.VideoAd;

/**
 * One ad response: ids, the parsed native assets, download settings and the video tracker.
 */
public class AppInfo {
    public String adId;
    public String slotId;
    public String creativeId;
    public String bidId;
    public String extData;
    public String localKey;
    public String adType;
    public boolean preview;
    public Object responseData;
    public NativeAdBase nativeAd;
    public Source source = new Source();
    public Iterable<String> trackerUrls = Collections.emptyList();
    public Object adMetadata;
    public DownloadConfig downloadConfig = DownloadDefaults.defaultOptions;
    public VideoAd videoAd;
    public final Tracker tracker = new Tracker();
    public final Set<View> impressedViews = new HashSet<>();

    /** The asset keys of a native response; required ones must have the right type. */
    public enum AssetKey {
        MAIN_IMAGE("mainimage", false),
        ICON_IMAGE("iconimage", false),
        CLICK_DESTINATION("clk", true),
        CALL_TO_ACTION("ctatext", false),
        TITLE("title", false),
        TEXT("text", false),
        RENDER_NAME("styleName", false),
        STAR_RATING("starrating", false),
        IMPRESSION_TRACKER("imptracker", true),
        CLICK_TRACKERS("clktrackers", false),
        DEEPTRACKER("deeptrackers", false),
        CTATRACKER("ctatrackers", false),
        APP_DOWNLOAD_TRACKERS("appdownloadtrackers", false),
        INVOKE_TRACKERS("invoketrackers", false);

        public final String key;
        public final boolean required;

        AssetKey(String key, boolean required) {
            this.key = key;
            this.required = required;
        }
    }

    public static class Source {
        public String url;
    }

    /** Video play events sent to the response's trackers. */
    public class Tracker {
        public long playStartTime;

        public void reportReady() {
            if (videoAd != null) {
                videoAd.sendPreload();
            }
        }

        public void reportError(String code) {
            if (videoAd != null) {
                videoAd.sendError(code);
            }
        }

        public void reportStop() {
            if (videoAd != null && playStartTime != 0) {
                videoAd.playedTime += System.currentTimeMillis() - playStartTime;
                playStartTime = 0;
            }
        }

        public void reportComplete(String userData) {
            reportStop();
            if (videoAd != null) {
                videoAd.sendUserCallbacks(userData);
            }
        }
    }

    public String getBidId() {
        return bidId;
    }

    public String getLandingPage() {
        return nativeAd == null ? null : nativeAd.clickDestination;
    }

    public String getClickUrl() {
        return getLandingPage();
    }

    public String getTitle() {
        return nativeAd == null ? null : nativeAd.title;
    }

    public String getAppName() {
        Object appName = getExtra("appName");
        return appName == null ? getTitle() : String.valueOf(appName);
    }

    public String getLocalKey() {
        return localKey;
    }

    public boolean isAppAd() {
        return getExtra("packageName") != null;
    }

    public boolean isPreview() {
        return preview;
    }

    public Object getExtra(String key) {
        return nativeAd == null ? null : nativeAd.getExtra(key);
    }

    /** A string extra, or the default when the response lacks it. */
    public String getExtra(String key, String defaultValue) {
        Object value = getExtra(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public String getMainImageUrl() {
        return nativeAd == null ? null : nativeAd.mainImage;
    }

    /** Sends the impression trackers once per view. */
    public void recordImpression(View view) {
        if (nativeAd == null || !impressedViews.add(view)) {
            return;
        }
        for (String url : nativeAd.getImpressionTrackers()) {
            NetworkUtils.requestUrl(url);
        }
        nativeAd.onImpression();
    }

    /** Sends the click trackers and opens the click destination. */
    public void handleClick(View view) {
        if (nativeAd == null) {
            return;
        }
        for (String url : nativeAd.getClickTrackers()) {
            NetworkUtils.requestUrl(url);
        }
        nativeAd.onClick();
        BitmapUtils.openUrl(view.getContext(), getClickUrl());
    }
}
