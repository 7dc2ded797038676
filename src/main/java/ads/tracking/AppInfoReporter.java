package ads.tracking;

import android.content.Context;

/**
 * Reports the host app's information to the ad server when the SDK service starts.
 */
public class AppInfoReporter {
    public static AppInfoReporter instance;

    public static synchronized AppInfoReporter getInstance() {
        if (instance == null) {
            instance = new AppInfoReporter();
        }
        return instance;
    }

    public void report(Context context) {
        throw new UnsupportedOperationException("[ad-sdk]");
    }
}
