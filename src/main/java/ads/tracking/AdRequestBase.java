/*
 * Builds an ad request URL. init sets the base URL and user agent, each addParam appends an
 * encoded key=value pair, and getUrl returns the text. The constructor looks up the Wi-Fi and
 * telephony services once, so code that builds parameters can read them. init must run before
 * addParam because url is null until then.
 */
package ads.tracking;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * An ad request URL built one query parameter at a time, with the device services the parameters
 * come from.
 */
public class AdRequestBase {
    public final Context context;
    public final WifiManager wifiManager;
    public final TelephonyManager telephonyManager;
    public String adId;
    public String query;
    public Location location;
    public String userAgent;
    public StringBuilder url;
    public boolean firstParam;

    public AdRequestBase(Context context) {
        this.context = context;
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void init(String url, String userAgent) {
        this.url = new StringBuilder(url);
        this.userAgent = userAgent;
        // Picks the first separator. A base with no '?' gets '?' before its first parameter, and
        // one that already has a query gets '&'.
        this.firstParam = url.indexOf('?') < 0;
    }

    /** Appends key=value; empty values are left out. */
    public void addParam(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        url.append(firstParam ? "?" : "&");
        firstParam = false;
        // Only the value is percent-encoded; the key is appended as given.
        url.append(key).append("=").append(Uri.encode(value));
    }

    /** Index where the MNC starts in an operator code: after the 3-digit MCC. */
    public int findSplitIndex(String operator) {
        // For "46001" this returns 3. A code shorter than three characters yields its own length,
        // so a substring at this index stays in range.
        return Math.min(3, operator.length());
    }

    public String getUrl() {
        return url == null ? null : url.toString();
    }
}
