package ads.tracking;

import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

import app.download.web.DownloadDefaults;
import app.download.web.SdkOptions;

/**
 * Start-up settings of the ad SDK code.
 */
public final class SdkSettings {
    public static final String[] locationProviders = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
    /** Milliseconds a cached location stays usable. */
    public static long locationTimeout = 10 * 60 * 1000L;
    public static final Map<String, String> extras = new HashMap<>();

    private SdkSettings() {
    }

    public static SdkOptions getConfig() {
        return DownloadDefaults.defaultAppInfo;
    }

    public static Map<String, String> getExtras() {
        return extras;
    }
}
