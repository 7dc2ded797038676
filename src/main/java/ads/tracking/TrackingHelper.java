/*
 * Sends one tracking request for an ad and then starts a stats tracker for it. track builds a
 * query URL from the ad's identifiers and the device's identifiers, and passes it to HttpClient
 * with a callback that saves the fetched script. It then creates a StatsBridge stamped with the
 * current time. A failure to build or send the request is only logged, and the tracker is still
 * created.
 */
package ads.tracking;

import android.content.Context;
import android.net.Uri;

import app.ads.web.AppInfo;

import app.download.web.StatsBridge;

import app.download.web.log.AdLogger;

import java.net.URL;

public class TrackingHelper {
    public StatsBridge tracker;

    public static String buildTrackUrl(AppInfo appInfo, Context context) {
        // The base address passes through SdkSettings.route before any parameters are added. Every
        // value is Uri-encoded, and every pair, including the last, ends with an ampersand, e.g.
        // ...?adId=a1&...&auid=x&.
        StringBuilder sb = new StringBuilder(SdkSettings.route("https://conv.youdao.com/js/sdk/track.js"));
        sb.append("?");
        sb.append("adId");
        sb.append("=");
        sb.append(Uri.encode(appInfo.adId));
        sb.append("&");
        sb.append("landpage");
        sb.append("=");
        sb.append(Uri.encode(appInfo.getLandingPage()));
        sb.append("&");
        sb.append("bidId");
        sb.append("=");
        sb.append(Uri.encode(appInfo.getBidId()));
        sb.append("&");
        sb.append("slotId");
        sb.append("=");
        sb.append(Uri.encode(appInfo.slotId)).append("&");
        DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
        return sb.append("imei").append("=").append(Uri.encode(deviceInfo.getDeviceId())).append("&").append("udid").append("=").append(Uri.encode(deviceInfo.udid)).append("&").append("auid").append("=").append(Uri.encode(deviceInfo.auid)).append("&").toString();
    }

    public void track(AppInfo appInfo, Context context) {
        TrackingRequest trackingRequest = new TrackingRequest(new SnifferScriptCallback(context));
        try {
            HttpClient.execute(trackingRequest, new URL(buildTrackUrl(appInfo, context)));
        } catch (Exception e) {
            AdLogger.logError();
        }
        String landingPage = appInfo.getLandingPage();
        String clickUrl = appInfo.getClickUrl();
        String adId = appInfo.adId;
        String slotId = appInfo.slotId;
        String bidId = appInfo.getBidId();
        this.tracker = new StatsBridge(landingPage, clickUrl, adId, slotId, bidId, context);
        this.tracker.setLoadTime(System.currentTimeMillis());
    }
}
