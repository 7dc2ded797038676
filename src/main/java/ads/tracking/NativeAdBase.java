/*
 * Holds the assets and tracker URLs of one native ad, filled key by key through setAssetValue from
 * parsed response values. Text and image fields are stored as given, the star rating is range
 * checked, and each tracker list comes from a JSONArray that parseTrackers turns into a set of
 * non-empty strings. Getters return fresh copies of the sets and the extras map. Impression, click
 * and view callbacks are empty here.
 */
package ads.tracking;

import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.text.StringUtils;
import app.data.BitmapUtils;
import app.download.web.log.AdLogger;
import app.ads.web.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class NativeAdBase implements AdViewListener {
    public String mainImage;
    /**
     * Starts empty, and setAssetValue replaces it only with a non-empty value.
     */
    public String callToAction = "";
    public String clickDestination;
    public String title;
    public String text;
    public String iconImage;
    public String renderName;
    public Double starRating;
    public boolean clickToggle;
    public boolean trackingEnabled;
    public int timeoutMillis = 1000;

    /**
     * Sets drop duplicate URLs, so a tracker repeated in the response is kept once.
     */
    public final Set<String> impressionTrackers = new HashSet<>();
    public final Set<String> clickTrackers = new HashSet<>();
    public final Set<String> deepTrackers = new HashSet<>();
    public final Set<String> ctaTrackers = new HashSet<>();
    public final Set<String> invokeTrackers;
    public final Set<String> appDownloadTrackers;
    /**
     * Read through getExtra or copied by getExtras; nothing in this class writes to it.
     */
    public final Map<String, Object> extras;

    public NativeAdBase() {
        // two sets that are allocated but never kept
        new HashSet<>();
        new HashSet<>();
        invokeTrackers = new HashSet<>();
        appDownloadTrackers = new HashSet<>();
        extras = new HashMap<>();
    }

    public final Set<String> getImpressionTrackers() {
        // Returns a copy, so changing the result leaves the ad's set unchanged.
        return new HashSet<>(impressionTrackers);
    }

    public final Set<String> getClickTrackers() {
        return new HashSet<>(clickTrackers);
    }

    public final Set<String> getDeepTrackers() {
        return new HashSet<>(deepTrackers);
    }

    public final Set<String> getCtaTrackers() {
        return new HashSet<>(ctaTrackers);
    }

    public final Map<String, Object> getExtras() {
        return new HashMap<>(extras);
    }

    /**
     * Unlike getExtras, returns the stored value itself, or null when the key is absent.
     */
    public final Object getExtra(final String key) {
        return extras.get(key);
    }

    /**
     * Null clears the rating, and values from 0.0 to 5.0 inclusive are stored. Anything else, such
     * as 5.5 or -1.0, is logged and the previous rating is kept.
     */
    public final void setStarRating(final Double rating) {
        if (rating == null) {
            this.starRating = null;
        } else if (rating >= 0.0 && rating <= 5.0) {
            this.starRating = rating;
        } else {
            AdLogger.log("Ignoring attempt to set invalid star rating (" + rating + "). Must be "
                    + "between " + 0.0 + " and " + 5.0 + ".");
        }
    }

    public void onImpression() {
    }

    public void onClick() {
    }

    /**
     * Routes one parsed value to its field by key. A value of the wrong type raises
     * ClassCastException, either from a cast here or from parseTrackers. For a required key the
     * exception is rethrown; for an optional key it is logged and the field keeps its old value.
     */
    public void setAssetValue(AppInfo.AssetKey assetKey , Object value) {
        try {

            switch (assetKey) {
                case MAIN_IMAGE:
                    this.mainImage = (String)value;
                    break;
                case ICON_IMAGE:
                    this.iconImage = (String)value;
                    break;
                case CLICK_DESTINATION:
                    this.clickDestination = (String)value;
                    break;
                case CALL_TO_ACTION:
                    // A null or empty value leaves the earlier text, or the empty default, in
                    // place.
                    final String cta = (String)value;
                    if (!TextUtils.isEmpty(cta)) {
                        this.callToAction = cta;
                    }
                    break;
                case TITLE:
                    this.title = (String)value;
                    break;
                case TEXT:
                    this.text = (String)value;
                    break;
                case RENDER_NAME:
                    this.renderName = (String)value;
                    break;
                case STAR_RATING:
                    this.setStarRating(BitmapUtils.toDouble(value));
                    break;
                case IMPRESSION_TRACKER:
                    // Trackers are added to the existing set, so repeated calls for one key
                    // accumulate URLs.
                    this.impressionTrackers.addAll(parseTrackers(assetKey.key , value));
                    break;
                case CLICK_TRACKERS:
                    this.clickTrackers.addAll(parseTrackers(assetKey.key , value));
                    break;
                case DEEPTRACKER:
                    this.deepTrackers.addAll(parseTrackers(assetKey.key , value));
                    break;
                case CTATRACKER:
                    this.ctaTrackers.addAll(parseTrackers(assetKey.key , value));
                    break;
                case APP_DOWNLOAD_TRACKERS:
                    this.appDownloadTrackers.addAll(parseTrackers(assetKey.key , value));
                    break;
                case INVOKE_TRACKERS:
                    this.invokeTrackers.addAll(parseTrackers(assetKey.key , value));
                    break;
                // Keys not handled above are only logged, and nothing is thrown.
                default:
                    AdLogger.log("Unable to add JSON key to internal mapping: " + assetKey.key);
                    break;
            }
        } catch (ClassCastException e) {
            if (assetKey.required) {
                throw e;
            }
            // Warn the developer about the exception.
            AdLogger.log(StringUtils.newBuilder("Ignoring class cast exception for optional key: ").append(assetKey.key).toString());
        }
    }

    /**
     * Accepts only a JSONArray; any other value, null included, throws ClassCastException so that
     * setAssetValue can apply its required-key rule. Entries that fail to read as strings are
     * logged and skipped, and so are empty ones, e.g. ["a", "", "a"] gives {"a"}.
     */
    public final Set<String> parseTrackers(String key, Object value) {
        if(!(value instanceof JSONArray)) throw new ClassCastException(StringUtils.concat("Expected ", key, " of type JSONArray."));
        final Set<String> result = new HashSet<String>();
        JSONArray jsonArray = (JSONArray)value;
        for(int i = 0 ; i < jsonArray.length() ; i++) {
            String item = null;
            try {
              item = jsonArray.getString(i);
            }catch(JSONException e) {
                AdLogger.log("Unable to parse trackers :" + key);
            }
            if (!TextUtils.isEmpty(item)) result.add(item);
        }
        return result;

    }


    /**
     * Left empty here, as are onViewDetached, onImpression and onClick.
     */
    public void onViewAttached(View view) {

    }


    public void onViewDetached(View view) {

    }


    /**
     * Fixed at 50 whatever the view.
     */
    public final int getViewabilityPercent() {
        return 50;
    }
}
