/*
 * Requests one ad for an ad unit and hands it back in steps. makeRequest builds the request URL
 * from device parameters, the unit id and the request keywords. fetch then downloads and parses
 * the JSON answer on the AsyncTask thread pool, and the result is posted back to the main looper.
 * There a missing answer becomes NETWORK_FAILURE, and a present one goes through loadImages, which
 * registers a listener for the AppInfo in AdManager.Registry before starting the image load.
 * destroy clears context and listener, so results that arrive later are dropped by deliver and
 * deliverError.
 */
package app.ads.web;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;

import ads.tracking.AdRequestParams;
import ads.tracking.HeaderKey;
import ads.tracking.ImageLoadCallback;
import ads.tracking.NativeAdBase;
import ads.tracking.NullCheck;
import ads.tracking.SdkSettings;
import app.data.BitmapUtils;
import app.download.web.DownloadDefaults;
import app.download.web.IndividualDownloadOptions;
import app.download.web.log.AdLogger;
import app.sdk.ads.nativead.AdManager;
import app.sdk.ads.nativead.ImageLoader;
import app.sdk.ads.nativead.NativeAd;

/**
 * Ad request handler for one ad unit: makes the request to the ad server (with the device parameters of
 * AdRequestParams), parses the answer into an AppInfo, loads a native ad's main image, and reports the ad or an
 * error to its listener on the main thread.
 */
public class AdRequestHandler {
    /**
     * Gets the ready ad, or an ErrorCode when the request or its image load fails.
     */
    public interface ResponseListener {
        void onResponse(AppInfo info);

        void onEvent(ErrorCode errorCode);
    }

    /** The ad server's request path. */
    public static final String REQUEST_PATH = "/gorgon/request.s";

    /**
     * Nulled by destroy; makeRequest does nothing while it is null.
     */
    public Context context;
    public final String adUnitId;
    public ResponseListener listener;
    public boolean adFinished;
    /**
     * Copied into each parsed AppInfo's downloadConfig; when null, the defaults are used instead.
     */
    public IndividualDownloadOptions downloadOptions;
    /**
     * Kept even when makeRequest returns early because the listener or context is missing.
     */
    public AdRequest lastRequest;
    /**
     * Bound to the main looper, so the background fetch's result reaches the listener on the UI
     * thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdRequestHandler(Context context, String adUnitId, ResponseListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void makeRequest(AdRequest request) {
        this.lastRequest = request;
        if (!NullCheck.checkNotNull(listener) || context == null) {
            return;
        }
        // The platform's default user agent, used both for building the request and as the header
        // in fetch; empty when the property is unset.
        final String userAgent = System.getProperty("http.agent", "");
        AdRequestParams params = new AdRequestParams(context);
        params.adId = adUnitId;
        // A null request sends no keywords.
        params.query = request == null ? null : request.keywords;
        // The base URL is the default server host plus REQUEST_PATH, passed through
        // SdkSettings.route.
        params.build(SdkSettings.route("http://" + DownloadDefaults.defaultSdkOptions.youdaoAdServer.serverHost + REQUEST_PATH),
                userAgent);
        final String url = params.getUrl();
        // Only the network call runs off the main thread; its result comes back through
        // mainHandler.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final AppInfo info = fetch(url, userAgent);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every failure in fetch, whether a bad status, a timeout or bad JSON,
                        // arrives here as null and is reported as NETWORK_FAILURE.
                        if (info == null) {
                            deliverError(ErrorCode.NETWORK_FAILURE);
                        } else {
                            loadImages(info);
                        }
                    }
                });
            }
        });
    }

    /** The parsed ad of the server's answer, or null when there is none. */
    public AppInfo fetch(String url, String userAgent) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each to connect and to read, so a stalled server ends in an exception
            // and a null result.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty(HeaderKey.USER_AGENT.headerName, userAgent);
            // Any status but 200 gives null without a log entry.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BitmapUtils.copyStream(in, out);
            in.close();
            // The whole body is buffered in memory and decoded as UTF-8; the ad type comes from a
            // response header, not from the JSON.
            return parse(new JSONObject(out.toString("UTF-8")), connection.getHeaderField(HeaderKey.AD_TYPE.headerName));
        } catch (Exception e) {
            AdLogger.logWarning("ad request failed: " + url, e);
            return null;
        } finally {
            // Runs on every path, including the early null return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The answer's assets go to the native ad under their asset keys, every other field to its extras. */
    public AppInfo parse(JSONObject json, String adType) throws Exception {
        AppInfo info = new AppInfo();
        info.slotId = adUnitId;
        info.adType = adType;
        // optString with a null fallback leaves each id null when its key is absent.
        info.adId = json.optString("adId", null);
        info.creativeId = json.optString("creativeid", null);
        info.bidId = json.optString("bidid", null);
        info.extData = json.optString("ydext", null);
        NativeAdBase ad = new ResponseAd();
        // Each top-level key goes exactly one way. For example, "title" is set as the TITLE asset,
        // while "adId" and "videourl" land in extras, even though the ids were also read above.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            AppInfo.AssetKey assetKey = assetKey(key);
            if (assetKey != null) {
                ad.setAssetValue(assetKey, json.get(key));
            } else {
                ad.extras.put(key, json.get(key));
            }
        }
        info.nativeAd = ad;
        info.responseData = ad;
        // The main image URL doubles as the local key.
        info.localKey = ad.mainImage;
        // A videourl that is not a string throws ClassCastException here, which fetch turns into a
        // null result.
        info.source.url = (String) ad.getExtra("videourl");
        info.trackerUrls = ad.appDownloadTrackers;
        ads.tracking.AdMetadata appData = new ads.tracking.AdMetadata();
        // Only these three extras are copied into the metadata, and only when they are present.
        for (String key : new String[]{"packageName", "packageVersion", "appName"}) {
            if (ad.getExtra(key) != null) {
                appData.extras.put(key, ad.getExtra(key));
            }
        }
        info.adMetadata = appData;
        info.downloadConfig = downloadOptions != null ? downloadOptions : DownloadDefaults.defaultOptions;
        return info;
    }

    /**
     * Matches a JSON key against the AssetKey names exactly and case-sensitively; null means the
     * key is not an asset. For example, "clk" gives CLICK_DESTINATION and "CLK" gives null.
     */
    public static AppInfo.AssetKey assetKey(String key) {
        for (AppInfo.AssetKey assetKey : AppInfo.AssetKey.values()) {
            if (assetKey.key.equals(key)) {
                return assetKey;
            }
        }
        return null;
    }

    /** A native ad is reported once its main image is loaded; other ads at once. */
    public void loadImages(final AppInfo info) {
        String mainImage = info.getMainImageUrl();
        // With no main image, null or empty, there is nothing to wait for.
        if (TextUtils.isEmpty(mainImage)) {
            deliver(info);
            return;
        }
        // The listener is registered for this AppInfo before the load starts, so the load's
        // outcome can be routed back to deliver or deliverError.
        AdManager.Registry.put(info, new AdManager.Listener() {
            @Override
            public void onLoaded(AppInfo adData) {
                deliver(adData);
            }

            @Override
            public void onError(ErrorCode errorCode) {
                deliverError(errorCode);
            }
        });
        // Only the main image is loaded here; the icon image is not waited for.
        ImageLoader.load(Collections.singletonList(mainImage), new ImageLoadCallback(new NativeAd(info)));
    }

    /**
     * Drops the result once destroy has cleared the listener.
     */
    public void deliver(AppInfo info) {
        if (listener != null) {
            listener.onResponse(info);
        }
    }

    public void deliverError(ErrorCode errorCode) {
        if (listener != null) {
            listener.onEvent(errorCode);
        }
    }

    /**
     * A fetch already running is not cancelled; its result is dropped at deliver or deliverError
     * when it arrives.
     */
    public void destroy() {
        this.context = null;
        this.listener = null;
    }

    /** The native ad of one answer. */
    public static final class ResponseAd extends NativeAdBase {
    }
}
