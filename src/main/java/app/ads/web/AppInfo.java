/*
 * Holds one parsed ad and acts on it. Its fields are public and set by whoever builds it, as
 * AdRequestHandler.parse does, and the getters read through to nativeAd and its extras, giving
 * null when no native ad is set. recordImpression waits until a view has been visible long enough
 * and then fires the impression trackers, once per view. handleClick fires the click trackers and
 * then routes the click URL to a download, an external app, the SDK browser or the system. Tracker
 * reports video play events to videoAd when one is attached.
 */
package app.ads.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ads.tracking.DownloadConfig;
import ads.tracking.NativeAdBase;
import ads.tracking.ActivityRegistry;
import ads.tracking.NetworkUtils;
import ads.tracking.ResponseRepository;
import ads.tracking.Timestamped;
import ads.tracking.VisibilityTracker;
import app.common.data.util.AdBrowserUtils;
import app.download.ads.tracking.AdDataTracker;
import app.data.BitmapUtils;
import app.download.web.DownloadDefaults;
import app.download.web.log.AdLogger;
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
    /**
     * Created with the object, so its url can be set without a null check.
     */
    public Source source = new Source();
    /**
     * Empty by default, so it can be iterated without a null check.
     */
    public Iterable<String> trackerUrls = Collections.emptyList();
    public Object adMetadata;
    /**
     * Holds the SDK defaults until a response sets its own.
     */
    public DownloadConfig downloadConfig = DownloadDefaults.defaultOptions;
    public VideoAd videoAd;
    /**
     * An inner-class instance, so it reads this AppInfo's current videoAd at each call.
     */
    public final Tracker tracker = new Tracker();
    /**
     * Views whose impression tracking has started; this class only ever adds to it, so each view
     * counts at most once.
     */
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

        /**
         * The JSON field name that AdRequestHandler.assetKey matches exactly.
         */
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
        /**
         * Start of the running play segment in wall-clock millis; 0 means no segment is running.
         */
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

        /**
         * Adds the running segment to playedTime and clears the start, so a second call adds
         * nothing. For example, a start at 10000 and a stop at 14500 add 4500 ms.
         */
        public void reportStop() {
            if (videoAd != null && playStartTime != 0) {
                videoAd.playedTime += System.currentTimeMillis() - playStartTime;
                playStartTime = 0;
            }
        }

        /**
         * Closes any running segment first, so playedTime is complete before the callbacks are
         * sent.
         */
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

    /**
     * Same as the landing page.
     */
    public String getClickUrl() {
        return getLandingPage();
    }

    public String getTitle() {
        return nativeAd == null ? null : nativeAd.title;
    }

    /**
     * Falls back to the title when the response has no appName extra.
     */
    public String getAppName() {
        Object appName = getExtra("appName");
        return appName == null ? getTitle() : String.valueOf(appName);
    }

    public String getLocalKey() {
        return localKey;
    }

    /**
     * An ad counts as an app ad exactly when the response carried a packageName field.
     */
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

    /**
     * Sends the impression trackers once per view, when the view has been at least the ad's viewability percent
     * visible for the ad's time; a view outside an activity counts at once.
     */
    public void recordImpression(final View view) {
        // Set.add returns false for a view already seen, which stops repeated tracking.
        if (nativeAd == null || !impressedViews.add(view)) {
            return;
        }
        // There is no activity window to observe, so the impression is sent at once.
        if (!(view.getContext() instanceof Activity)) {
            sendImpression();
            return;
        }
        final Activity activity = (Activity) view.getContext();
        // A fresh tracker per view, observing the activity's window.
        final VisibilityTracker tracker = new VisibilityTracker(activity);
        VisibilityTracker.TrackedViewState state = new VisibilityTracker.TrackedViewState();
        // The minimum visible share comes from the ad, and firstSeen starts the clock now.
        state.minPercent = nativeAd.getViewabilityPercent();
        state.firstSeen = SystemClock.uptimeMillis();
        tracker.viewStates.put(view, state);
        tracker.listener = new VisibilityTracker.VisibilityListener() {
            // When the view last became visible; it is reset to null whenever the view leaves the
            // screen, so the required time must be met in one unbroken stretch.
            Timestamped<View> visibleSince;

            @Override
            public void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews) {
                if (!visibleViews.contains(view)) {
                    visibleSince = null;
                    return;
                }
                if (visibleSince == null) {
                    visibleSince = new Timestamped<>(view);
                }
                // For example, with timeoutMillis 1000 and the view visible from uptime 5000, a
                // check at 6000 fires the impression, while a check at 5900 schedules another
                // check.
                if (SystemClock.uptimeMillis() - visibleSince.timestamp >= nativeAd.timeoutMillis) {
                    // Observation stops before sending, so the impression fires only once.
                    tracker.removeView(view);
                    tracker.listener = null;
                    if (tracker.preDrawListener != null) {
                        activity.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(tracker.preDrawListener);
                    }
                    sendImpression();
                } else {
                    tracker.scheduleCheck();
                }
            }
        };
        // Starts the first visibility check.
        tracker.scheduleCheck();
    }

    /**
     * nativeAd must be set; recordImpression checks this before calling.
     */
    public void sendImpression() {
        for (String url : nativeAd.getImpressionTrackers()) {
            NetworkUtils.requestUrl(url);
        }
        nativeAd.onImpression();
    }

    /**
     * Sends the click trackers and opens the click destination: an app file is downloaded, a web page opens in the
     * SDK's browser (when it is enabled), anything else in the app that handles it.
     */
    public void handleClick(View view) {
        if (nativeAd == null) {
            return;
        }
        // The trackers are sent even when the ad has no click URL.
        for (String url : nativeAd.getClickTrackers()) {
            NetworkUtils.requestUrl(url);
        }
        nativeAd.onClick();
        Context context = view.getContext();
        String url = getClickUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The order decides where a link goes. APK links go to the download tracker first, then
        // non-web schemes go to an external app, and only web links reach the SDK browser or,
        // without one, the system.
        if (AdBrowserUtils.isApkUrl(url, "0")) {
            AdDataTracker.getInstance().track(context, url, this);
        } else if (AdBrowserUtils.handleUrl(context, url, this)) {
            AdLogger.log("opened by its app: " + url);
        } else if (!ActivityRegistry.browserActivities.isEmpty()) {
            // The response is stored under its URL before the browser opens.
            ResponseRepository.getInstance().putResponse(url, this);
            // The first registered browser activity is used.
            Intent intent = new Intent(context, ActivityRegistry.browserActivities.get(0));
            intent.putExtra("URL", url);
            // Starting from a context that is not an activity needs a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            BitmapUtils.openUrl(context, url);
        }
    }
}
