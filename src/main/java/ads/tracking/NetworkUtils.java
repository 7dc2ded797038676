/*
 * Helpers shared by the ad code: fire-and-forget GETs on one background thread, tracker URLs with
 * added query parameters, DES encryption and Base64 encoding of query data, string values in the
 * SDK's private preferences, RAM figures, MD5 cache keys and connectivity checks. requestExecutor
 * is the one thread that both these requests and HttpClient's fetches run on, so they never
 * overlap and run in the order submitted.
 */
package ads.tracking;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import app.download.web.log.AdLogger;

/**
 * Network, preference and hashing helpers of the ad SDK code. Tracker requests are fire-and-forget
 * GETs on a background thread.
 */
public final class NetworkUtils {
    /**
     * A single worker thread that nothing here shuts down; tasks queue without bound.
     */
    public static final ExecutorService requestExecutor = Executors.newSingleThreadExecutor();

    private NetworkUtils() {
    }

    public static void sendRequest(final String url) {
        requestUrl(url);
    }

    public static void requestUrl(final String url) {
        // Null or empty URLs are dropped silently, before any task is queued.
        if (url == null || url.length() == 0) {
            return;
        }
        requestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Reading the status code is what sends the request and waits for the reply.
                    // The body is never read.
                    connection.getResponseCode();
                } catch (Exception e) {
                    // Failures are logged with the URL and otherwise ignored; there is no retry.
                    AdLogger.logWarning("tracker request failed: " + url, e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /** Appends the parameters to the tracker URL and requests it. */
    public static void fireTrackers(String url, Map<String, String> params) {
        if (url == null) {
            return;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value becomes an empty one, giving "key=" instead of leaving the parameter
            // out.
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        requestUrl(builder.build().toString());
    }

    /** DES encryption of the UTF-8 text with the given key. */
    public static byte[] encryptWithKey(String key, String data) throws Exception {
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // DESKeySpec uses the first 8 bytes of the key's UTF-8 form and throws when there are
        // fewer.
        SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(key.getBytes("utf-8")));
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return cipher.doFinal(data.getBytes("utf-8"));
    }

    /** The key of the SDK's query encryption: a placeholder, like the other keys of this code. */
    public static final String QUERY_KEY = "YOUR_KEY";

    /** The SDK's query encryption: DES with the query key. */
    public static byte[] encrypt(String data) {
        try {
            return encryptWithKey(QUERY_KEY, data);
        } catch (Exception e) {
            // Checked crypto exceptions become an unchecked IllegalStateException, so callers need
            // no try block.
            throw new IllegalStateException("query encryption failed", e);
        }
    }

    public static String encodeEncrypted(byte[] data) {
        // URL-safe alphabet ('-' and '_' in place of '+' and '/') with no line breaks, so the text
        // can go into a query parameter.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String encodeBytes(byte[] data) {
        // Standard Base64 alphabet on one line, with no line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("youdaoSettings", Context.MODE_PRIVATE);
    }

    public static void putPreference(Context context, String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static String getPreference(Context context, String key) {
        // Returns "" rather than null for a key that was never stored.
        return getPrefs(context).getString(key, "");
    }

    /** {total, available, threshold, low memory} of the device RAM. */
    public static String[] getRamInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        // The memory figures are bytes as decimal strings, and the low-memory flag is "true" or
        // "false".
        return new String[]{String.valueOf(info.totalMem), String.valueOf(info.availMem),
                String.valueOf(info.threshold), String.valueOf(info.lowMemory)};
    }

    /** MD5 hex of the URL, used as a cache key. */
    public static String getCacheKey(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // String.valueOf turns a null URL into "null", so null still gets a key.
            byte[] bytes = digest.digest(String.valueOf(url).getBytes("utf-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Each byte becomes two lowercase hex digits, so the key is always 32 characters
                // long.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Fallback if MD5 or UTF-8 is unavailable: the decimal hashCode, which may start with
            // '-'.
            return String.valueOf(String.valueOf(url).hashCode());
        }
    }

    public static String toFileName(String url) {
        // File names use the same form as cache keys, so one URL maps to the same text in both.
        return getCacheKey(url);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // getActiveNetworkInfo returns null when no network is active, which the next line reports
        // as unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only a connected Wi-Fi network as the active one counts. For example, a phone on mobile
        // data with Wi-Fi off returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi(Context context) {
        return isOnWifi(context);
    }

    /** Logs an error that the caller has no other place to send. */
    public static void report(Throwable throwable) {
        AdLogger.error("report", throwable);
    }
}
