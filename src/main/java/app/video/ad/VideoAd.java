/*
 * Holds one video ad's media data and its sets of tracking URLs, built from the extras of the ad
 * response. The two-argument constructor fills defaults, then parseAdData reads URLs, size, flags
 * and tracker arrays into the sets. A value that fails to parse is logged, and its field keeps its
 * default. Each send method copies a set into a list and requests every URL after substituting
 * placeholders. sendError fills in the error code, sendUserCallbacks fills in the user data, and
 * every send path fills the ext placeholder through fillExtMacro. Equality and hash code depend
 * only on videoUrl.
 */
package app.video.ad;

import android.text.TextUtils;
import android.view.View;

import ads.tracking.NativeAdBase;
import ads.tracking.NetworkUtils;
import ads.tracking.VideoAdEntry;
import app.download.web.DownloadDefaults;
import app.download.web.log.AdLogger;
import app.ads.web.AppInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoAd {
    /**
     * Placeholder in error tracker URLs, replaced by the code passed to sendError.
     */
    public static String codePlaceholder = "[CODE]";
    /**
     * Placeholder replaced by the response's extData in every URL sent; it is left as is when
     * extData is null or empty.
     */
    public static String extPlaceholder = "[YD_EXT]";
    public Integer videoWidth;
    public Integer videoHeight;
    /**
     * Set by sendProgress to the last checkpoint it fired, with -1 meaning none; the view also
     * writes it on play and on stop.
     */
    public float progress;
    public AppInfo adResponse;
    public String slotId;
    public String videoUrl;
    public String endcardHtml;
    public String endcardUrl;
    public WeakReference<View> viewRef;
    public VideoStrategy videoStrategy;
    /**
     * Placeholder in callback tracker URLs, replaced by the text passed to sendUserCallbacks.
     */
    public static String dataPlaceholder = "[DATA]";
    public String coverImage;
    /**
     * Starts as VideoAdEntry.defaultType and changes only when the videoflags extra parses as an
     * int; getVideoStrategy passes it to the new VideoAdEntry.
     */
    public int videoFlags;
    /**
     * Written by the view's savePosition just before it stops playback.
     */
    public int savedPosition;
    public int totalTime;
    public boolean autoPlayEnabled;
    public final Set<String> endcardClickTrackers;
    public final Set<String> endcardViewTrackers;
    public final Set<String> unmuteTrackers;
    public final Set<String> muteTrackers;
    public final Set<String> closeTrackers;
    /**
     * Maps a play-fraction checkpoint to its URLs. sendProgress looks up the exact Float key, so
     * 0.25 and 0.250001 are different entries.
     */
    public final Map<Float, Set<String>> progressTrackers;
    public final Set<String> callbackTrackers;
    public final Set<String> errorTrackers;
    public final Set<String> preloadTrackers;
    public long playedTime;

    public VideoAd(AppInfo adResponse, String slotId) {
        // this() must run first so the tracker sets exist before parseAdData adds to them.
        this();
        this.adResponse = adResponse;
        this.slotId = slotId;
        this.parseAdData();
    }

    public VideoAd(){
        this.progress = -1.0F;
        this.videoFlags = VideoAdEntry.defaultType;
        // Both sizes start at 0; parseAdData overwrites them with whatever the extras hold.
        this.videoHeight = this.videoWidth = 0;
        this.savedPosition = 0;
        this.totalTime = 0;
        this.autoPlayEnabled = true;
        this.endcardClickTrackers = new HashSet();
        this.endcardViewTrackers = new HashSet();
        this.unmuteTrackers = new HashSet();
        this.muteTrackers = new HashSet();
        this.closeTrackers = new HashSet();
        this.progressTrackers = new HashMap();
        this.callbackTrackers = new HashSet();
        this.errorTrackers = new HashSet();
        this.preloadTrackers = new HashSet();
    }

    /**
     * Each extra is read in its own try, so a wrong type for one key is logged and the other keys
     * still parse. A null adResponse or responseData throws NullPointerException at the first
     * read, which only the outer catch handles, so every field keeps its default.
     */
    public void parseAdData() {
        try {
            try {
                // The four strings share one try, so a wrong type for one leaves the strings after
                // it unset.
                this.videoUrl = (String)((NativeAdBase)this.adResponse.responseData).getExtra("videourl");
                this.endcardHtml = (String)((NativeAdBase)this.adResponse.responseData).getExtra("endcardhtml");
                this.endcardUrl = (String)((NativeAdBase)this.adResponse.responseData).getExtra("endcardurl");
                this.coverImage = (String)((NativeAdBase)this.adResponse.responseData).getExtra("coverimage");
            } catch (ClassCastException e) {
                AdLogger.logWarning("init video ad urls error" + e.getMessage(), null);
            }
            try {
                // A missing extra casts to null and replaces the 0 default. A non-Integer value
                // throws and is logged; if the height is the one that fails, the width is already
                // set.
                this.videoWidth = (Integer)((NativeAdBase)this.adResponse.responseData).getExtra("videowidth");
                this.videoHeight = (Integer)((NativeAdBase)this.adResponse.responseData).getExtra("videoheight");
            } catch (Exception e) {
                AdLogger.logWarning("init video videoWidth or videoHeight error" + e.getMessage(), null);
            }

            try {
                // When this extra is missing, parseTrackers receives null; each lookup there then
                // throws inside its own catch, so all of those sets stay empty.
                JSONObject playTrackers = (JSONObject)((NativeAdBase)this.adResponse.responseData).getExtra("playtrackers");
                this.parseTrackers(playTrackers);
            } catch (ClassCastException e) {
                AdLogger.logWarning("init video ad playTrackers error" + e.getMessage(), null);
            }

            try {
                JSONArray videoLoadedArray = (JSONArray)((NativeAdBase)this.adResponse.responseData).getExtra("videoloaded");
                // parseUrls returns at once on a null array, so a missing extra adds nothing.
                this.parseUrls(videoLoadedArray, this.preloadTrackers);
            } catch (ClassCastException e) {
                AdLogger.logWarning("init video ad preloadTracker error" + e.getMessage(), null);
            }

            try {
                JSONArray callbackTrackerArray = (JSONArray)((NativeAdBase)this.adResponse.responseData).getExtra("callbacktrackers");
                this.parseUrls(callbackTrackerArray, this.callbackTrackers);
            } catch (ClassCastException e) {
                AdLogger.logWarning("init video ad data callbackTrackers error" + e.getMessage(), null);
            }

            try {
                JSONArray errorTrackerArray = (JSONArray)((NativeAdBase)this.adResponse.responseData).getExtra("error");
                this.parseUrls(errorTrackerArray, this.errorTrackers);
            } catch (ClassCastException e) {
                AdLogger.logWarning("init video ad errorTrackers error" + e.getMessage(), null);
            }

            // These empty checks only log; a VideoAd without a video URL or endcard is still
            // built.
            if(TextUtils.isEmpty(this.videoUrl)) {
                AdLogger.logWarning("init video ad url check error videoUrl empty", null);
            }

            if(TextUtils.isEmpty(this.endcardHtml)) {
                AdLogger.logWarning("init video ad data check error endcardHtml empty", null);
            }

            if(TextUtils.isEmpty(this.endcardUrl)) {
                AdLogger.logWarning("init video ad data check error endcardUrl empty", null);
            }

            try {
                // String.valueOf lets the extra be a number or numeric text. A missing extra
                // becomes "null", which fails parseInt, so videoFlags keeps its default.
                this.videoFlags = Integer.parseInt(String.valueOf(((NativeAdBase)this.adResponse.responseData).getExtra("videoflags")));
            } catch (Exception e) {
                AdLogger.logWarning("init video ad data check error" + e.getMessage(), null);
            }
        } catch (Exception e) {
            AdLogger.logWarning("init video ad data check error" + e.getMessage(), null);
        }

    }

    /**
     * Each group is parsed in its own try, so a bad array for one key leaves the other sets
     * intact. optJSONArray gives null for a missing key or a non-array value, and parseUrls
     * ignores null.
     */
    public void parseTrackers(JSONObject trackers) {
        try {
            this.parseUrls(trackers.optJSONArray("endcardclick"), this.endcardClickTrackers);
        } catch (Exception e) {
        }

        try {
            this.parseUrls(trackers.optJSONArray("endcardview"), this.endcardViewTrackers);
        } catch (Exception e) {
        }

        try {
            this.parseUrls(trackers.optJSONArray("unmute"), this.unmuteTrackers);
        } catch (Exception e) {
        }

        try {
            this.parseUrls(trackers.optJSONArray("mute"), this.muteTrackers);
        } catch (Exception e) {
        }

        try {
            this.parseUrls(trackers.optJSONArray("videoclose"), this.closeTrackers);
        } catch (Exception e) {
        }

        // parsePlayTrackers does not check for null, so a missing playpercentage array throws
        // NullPointerException here and only a stack trace is printed.
        try {
            this.parsePlayTrackers(trackers.optJSONArray("playpercentage"));
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                throw new ClassCastException("Expected playTrackers of type JSONObject.");
            }
        }
    }

    /**
     * Adds each element's string to the given set; equal URLs collapse into one entry, and
     * elements that getString rejects are skipped with a debug log.
     */
    public void parseUrls(JSONArray urls, Set<String> set) {
        if(urls == null) {
            return;
        }
        for (int i = 0; i < urls.length(); i++) {
            String url;
            try {
                url = urls.getString(i);
            }catch (JSONException e){
                AdLogger.logDebug("Unable to parse click trackers.");
                continue;
            }
            set.add(url);
        }

    }

    /**
     * Each element is expected to be an object with checkpoint and urls. The checkpoint is turned
     * into text and parsed, so 0.5 and "0.5" both give key 0.5. A missing checkpoint becomes
     * "null", which throws NumberFormatException, ends the loop and leaves it to the caller's
     * catch; entries already added are kept.
     */
    public void parsePlayTrackers(JSONArray trackers) {
        for(int i = 0; i < trackers.length(); ++i) {
            JSONObject playTrackers;
            try {
                playTrackers = trackers.getJSONObject(i);
            } catch (JSONException e) {
                AdLogger.logDebug("Unable to parse click trackers.");
                continue;
            }
            Object checkpoint = playTrackers.opt("checkpoint");
            Float cp = Float.parseFloat("" + checkpoint);
            Set trackerSet = new HashSet();
            this.parseUrls(playTrackers.optJSONArray("urls"), trackerSet);
            // A later element with the same checkpoint replaces the earlier set instead of merging
            // with it.
            this.progressTrackers.put(cp, trackerSet);
        }
    }

    public void sendEndcardClick() {
        this.sendUrls(new ArrayList(this.endcardClickTrackers));
    }

    public void sendEndcardView() {
        this.sendUrls(new ArrayList(this.endcardViewTrackers));
    }

    public void sendMute() {
        this.sendUrls(new ArrayList(this.muteTrackers));
    }

    public void sendUnmute() {
        this.sendUrls(new ArrayList(this.unmuteTrackers));
    }

    public void sendClose() {
        this.sendUrls(new ArrayList(this.closeTrackers));
    }

    public void sendPreload() {
        this.sendUrls(new ArrayList(this.preloadTrackers));
    }

    /**
     * Fires only when an entry exists for that exact value, it has URLs, and it differs from the
     * last fired checkpoint; calling with 0.25 twice in a row sends once. Otherwise sendUrls
     * receives null and does nothing.
     */
    public void sendProgress(float progress) {
        List trackerList = null;
        if(this.progressTrackers != null && this.progressTrackers.size() != 0 && this.progressTrackers.get(progress) != null && this.progressTrackers.get(progress).size() > 0 && this.progress != progress) {
            Set trackers = this.progressTrackers.get(progress);
            this.progress = progress;
            trackerList = new ArrayList(trackers);
        }

        this.sendUrls(trackerList);
    }

    /**
     * A failing request ends the loop through the catch, so the URLs after it in the list are not
     * requested.
     */
    public void sendUrls(List<String> urls) {
        if(urls != null && urls.size() != 0) {
            try {
                Iterator iterator = urls.iterator();

                while(iterator.hasNext()) {
                    String url = fillExtMacro((String) iterator.next());
                    NetworkUtils.requestUrl(url);
                }

            } catch (Exception e) {
                AdLogger.logError();
            }
        }
    }

    /**
     * Builds the full substituted list before sending anything: "c=[CODE]" with code 405 becomes
     * "c=405". replace swaps every occurrence, and empty URLs are dropped. The ext placeholder is
     * filled afterwards, per URL.
     */
    public void sendError(String errorCode) {
        if(TextUtils.isEmpty(errorCode)) {
            AdLogger.logger.log(Level.INFO,"The parameter errorCode can not be null", (Throwable) null);
        } else {
            try {
                List errorTrackerList = new ArrayList(this.errorTrackers);
                ArrayList replaceTrackers = new ArrayList();
                Iterator trackerIterator = errorTrackerList.iterator();

                while(trackerIterator.hasNext()) {
                    String errorTrackerUrl = (String)trackerIterator.next();
                    if(!TextUtils.isEmpty(errorTrackerUrl)) {
                        errorTrackerUrl = errorTrackerUrl.replace(codePlaceholder, errorCode);
                        replaceTrackers.add(errorTrackerUrl);
                    }
                }

                trackerIterator = replaceTrackers.iterator();

                while(trackerIterator.hasNext()) {
                    String trackerUrl = fillExtMacro((String)trackerIterator.next());
                    NetworkUtils.requestUrl(trackerUrl);
                }
            } catch (Exception e) {
                AdLogger.logError();
            }

        }
    }

    /**
     * Requires adResponse to be non-null. Returns the URL unchanged when extData is null or empty,
     * or when the URL itself is empty.
     */
    public String fillExtMacro(String url) {
        String ext = this.adResponse.extData;
        if(ext != null && !TextUtils.isEmpty(ext)) {
            if (TextUtils.isEmpty(url)){
                return url;
            }
            return url.replace(extPlaceholder, ext);
        }

        return url;
    }

    public void setView(View view) {
        // Holding the view weakly means the ad does not keep the view alive.
        this.viewRef = new WeakReference(view);
    }

    /**
     * A non-null default strategy on DownloadDefaults.defaultSdkOptions is returned as is, without
     * caching or flag changes. Otherwise one VideoAdEntry is made and cached. prefetch is true
     * when the extra is missing or not a Boolean.
     */
    public VideoStrategy getVideoStrategy() {
        if(this.videoStrategy == null) {
            VideoStrategy defaultStrategy = DownloadDefaults.defaultSdkOptions.videoStrategy;
            if (defaultStrategy != null){
                return defaultStrategy;
            }
            this.videoStrategy = new VideoAdEntry(this.videoFlags);
            boolean prefetch;
            try {
                prefetch = (Boolean)((NativeAdBase)this.adResponse.responseData).getExtra("prefetch");
            } catch (Exception e) {
                prefetch = true;
            }

            // bit 0x20 follows the prefetch setting, bit 0x40 is always set
            // -33 is ~32. For flags 0x61 with prefetch false: 0x61 & ~0x20 = 0x41, and 0x41 | 0x40
            // stays 0x41.
            this.videoStrategy.flags = prefetch?this.videoStrategy.flags | 32:this.videoStrategy.flags & -33;
            this.videoStrategy.flags |= 64;
        }

        return this.videoStrategy;
    }

    /**
     * Same two passes as sendError: the data placeholder is replaced in each non-empty callback
     * URL, then each result gets the ext placeholder filled and is requested.
     */
    public void sendUserCallbacks(String userData) {
        if(TextUtils.isEmpty(userData)) {
            AdLogger.logger.log(Level.INFO,"The parameter userId of videoAd can not be null", (Throwable) null);
        } else {
            try {
                List callbacks = new ArrayList(this.callbackTrackers);
                ArrayList dataCallbacks = new ArrayList();
                Iterator trackerUrlIterator = callbacks.iterator();

                while(trackerUrlIterator.hasNext()) {
                    String trackerUrl = (String)trackerUrlIterator.next();
                    if(!TextUtils.isEmpty(trackerUrl)) {
                        trackerUrl = trackerUrl.replace(dataPlaceholder, userData);
                        dataCallbacks.add(trackerUrl);
                    }
                }

                trackerUrlIterator = dataCallbacks.iterator();

                while(trackerUrlIterator.hasNext()) {
                    String url = fillExtMacro((String)trackerUrlIterator.next());
                    NetworkUtils.requestUrl(url);
                }
            } catch (Exception e) {
                AdLogger.logError();
            }

        }
    }

    /**
     * Only videoUrl is compared, so two ads with the same URL but different slots or trackers are
     * equal. This matches hashCode, which is 31 plus the URL's hash, or 31 when the URL is null.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(obj == null) {
            return false;
        } else if(this.getClass() != obj.getClass()) {
            return false;
        } else {
            VideoAd videoAd = (VideoAd)obj;
            if(this.videoUrl == null) {
                if(videoAd.videoUrl != null) {
                    return false;
                }
            } else if(!this.videoUrl.equals(videoAd.videoUrl)) {
                return false;
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        return 31 + (this.videoUrl == null ? 0 : this.videoUrl.hashCode());
    }
}
