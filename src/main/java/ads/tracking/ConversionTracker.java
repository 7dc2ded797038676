/*
 * Sends app download and open conversions at most once per package and version. reportDownload and
 * reportOpen build URLs that differ in IDS (0 or 1). send skips the request when a
 * shared-preferences flag under a key made from package, version and event already reads "true",
 * and otherwise adds device identifiers, sends the request and sets the flag.
 */
package ads.tracking;

import android.content.Context;
import android.content.SharedPreferences;

public class ConversionTracker {
    public Context context;
    public SharedPreferences prefs;

    class TrackingUrlBuilder extends UrlBuilder {
        public TrackingUrlBuilder(String adHost) {
            initBase(adHost, "/api/push/youdao");
        }
    }

    public void reportOpen(Context context, String packageName, String version, String appName, String slotId,
                           String creativeId, String bidId) {
        TrackingUrlBuilder sb = new TrackingUrlBuilder("conv.youdao.com");
        sb.appendParam("appName", appName);
        sb.appendParam("pkgName", packageName);
        sb.appendParam("appVersion", version);
        sb.appendParam("slotId", slotId);
        sb.appendParam("variantId", creativeId);
        sb.appendParam("IDS", String.valueOf(1));
        sb.appendParam("BID", bidId);
        sb.appendParam("convertType", String.valueOf(1));
        // The key is also the dedupe flag. For example, package com.example.app at version 2.1
        // gives "com.example.app-2.1 open tracked", and null values produce "null-null open
        // tracked".
        send(context, sb, String.format("%s-%s open tracked", packageName, version));
    }

    public void reportDownload(Context context, String packageName, String version, String appName, String slotId,
                               String variantId, String bidId) {
        TrackingUrlBuilder sb = new TrackingUrlBuilder("conv.youdao.com");
        sb.appendParam("appName", appName);
        sb.appendParam("pkgName", packageName);
        sb.appendParam("appVersion", version);
        sb.appendParam("slotId", slotId);
        sb.appendParam("variantId", variantId);
        sb.appendParam("IDS", String.valueOf(0));
        sb.appendParam("BID", bidId);
        sb.appendParam("convertType", String.valueOf(1));
        send(context, sb, String.format("%s-%s download tracked", packageName, version));
    }

    public void send(final Context mContext, final TrackingUrlBuilder sb, String key) {
        // A null context sends nothing and sets no flag, so a later call can still report the
        // event.
        if (mContext == null) {
            return;
        }

        context = mContext;
        prefs = NetworkUtils.getPrefs(context);

        String tracked = prefs.getString(key, "");
        if ("true".equalsIgnoreCase(tracked)) {
            return;
        }

        DeviceInfo metadata = DeviceInfo.getInstance(context);
        sb.appendParam("imei", metadata.getDeviceId());
        sb.appendParam("udid", metadata.udid);
        sb.appendParam("auid", metadata.auid);
        sb.appendParam("os", "ANDROID");
        NetworkUtils.sendRequest(sb.build());

        // The flag is stored only after the request has been handed off. commit writes it
        // synchronously, so a call that comes straight after sees it.
        prefs.edit().putString(key, "true").commit();
    }
}
