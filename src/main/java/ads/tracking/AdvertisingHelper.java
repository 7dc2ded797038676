/*
 * Reads the limit-ad-tracking flag from the SDK's private preferences, the same file
 * NetworkUtils.getPrefs opens. The id counts as usable unless the flag is set, and a missing flag
 * counts as not limited.
 */
package ads.tracking;

import android.content.Context;

/**
 * Whether the stored advertising id may be used: not when the user limited ad tracking.
 */
public final class AdvertisingHelper {
    private AdvertisingHelper() {
    }

    public static boolean isAdvertisingIdEnabled(Context context) {
        return !context.getSharedPreferences("youdaoSettings", Context.MODE_PRIVATE)
                .getBoolean("isLimitAdTrackingEnabled", false);
    }
}
