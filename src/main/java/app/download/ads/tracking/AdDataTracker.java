/*
 * A lazily created singleton that wraps a landing-page URL and its app info in a ServiceScheduler
 * task. It then hands that task to the ServiceScheduler singleton to download.
 */
package app.download.ads.tracking;

import android.content.Context;

import ads.tracking.ServiceScheduler;
import app.ads.web.AppInfo;

/**
 * Starts the tracked download of the app a landing-page link points at.
 */
public class AdDataTracker {
    public static AdDataTracker instance;

    /**
     * Synchronized, so two threads cannot both see null and each create an instance.
     */
    public static synchronized AdDataTracker getInstance() {
        if (instance == null) {
            instance = new AdDataTracker();
        }
        return instance;
    }

    public void track(Context context, String url, AppInfo appInfo) {
        ServiceScheduler.getInstance().download(context, new ServiceScheduler.Task(appInfo, url));
    }
}
