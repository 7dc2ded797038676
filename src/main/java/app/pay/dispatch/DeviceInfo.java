/*
 * Lazily reads device identifiers and caches them in static fields, so each value is normally
 * computed once per process.
 */
package app.pay.dispatch;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.data.BitmapUtils;
import app.text.StringUtils;

public class DeviceInfo {
    public static String imei;
    public static String uniqueId = "";
    public static String deviceModel = "";

    public static String getImei(Context context) {
        if (TextUtils.isEmpty(imei)) {
            imei = PhoneInfo.readImei(context);
        }

        // When the read returns null or empty, a fixed string is used instead and cached. Later
        // calls therefore never retry the read.
        if (TextUtils.isEmpty(imei)) {
            imei = "012345678987654";
        }

        return imei;
    }

    public static String getDeviceModel() {
        // Two system properties are tried in order, and a value counts only if it is non-empty and
        // not the default "unknown". A usable name that lacks the brand word (checked
        // case-insensitively) gets that word prefixed; for example "X23" gains the prefix, while a
        // name that already contains it is kept. If neither property is usable, Build.MODEL is
        // used without a prefix.
        if (TextUtils.isEmpty(deviceModel)) {
            String model = BitmapUtils.getSystemProperty("ro.vivo.internet.name", "unknown");
            if (!TextUtils.isEmpty(model) && !"unknown".equals(model)) {
                if (!model.toLowerCase().contains("vivo")) {
                    model = StringUtils.concat("vivo ", model);
                }
            } else {
                model = BitmapUtils.getSystemProperty("ro.vivo.market.name", "unknown");
                if (!"unknown".equals(model) && !TextUtils.isEmpty(model)) {
                    if (!model.toLowerCase().contains("vivo")) {
                        model = StringUtils.concat("vivo ", model);
                    }
                } else {
                    model = Build.MODEL;
                }
            }

            deviceModel = model;
        }

        return deviceModel;
    }

    public static String getUniqueId() {
        // No default is substituted here, so an empty result is read again on the next call.
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = PhoneInfo.readUniqueId();
        }

        return uniqueId;
    }
}
