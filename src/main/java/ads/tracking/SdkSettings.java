/*
 * Holds mutable static defaults for location lookup and extra parameters, and rewrites request
 * URLs to an override server named by a system property. route reads the property on every call,
 * so setting or clearing it takes effect for the next URL.
 */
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
    /** Milliseconds the location listeners stay registered when no location is known. */
    public static long locationListenTime = 30 * 1000L;
    public static final Map<String, String> extras = new HashMap<>();
    /**
     * The setting that points the SDK's requests (ad requests, conversion and tracking pings) at another server: a
     * base URL such as http://127.0.0.1:18081. Tests and runs on this machine set it, so no request reaches the
     * ad network's own hosts.
     */
    public static final String SERVER_PROPERTY = "youdao.server";

    private SdkSettings() {
    }

    /** The URL with its scheme and host replaced by the {@link #SERVER_PROPERTY} server, when that is set. */
    public static String route(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        // With the property unset or empty, or a null URL, the URL comes back unchanged.
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
        String rest = pathStart < 0 ? "" : url.substring(pathStart);
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + rest;
    }

    public static SdkOptions getConfig() {
        // Reads the options from DownloadDefaults on each call.
        return DownloadDefaults.defaultSdkOptions;
    }

    public static Map<String, String> getExtras() {
        return extras;
    }
}
