/*
 * A lazily created process-wide singleton that keeps an application context and an auto-start flag
 * from init; start hands resuming to ServiceScheduler.
 */
package app.ads.web;

import android.content.Context;

import ads.tracking.ServiceScheduler;

/**
 * Background preloading of advertised apps, started by the SDK service when on Wi-Fi.
 */
public class DownloadManager {
    public static DownloadManager instance;

    public Context context;
    public boolean autoStart;

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void init(Context context, boolean autoStart) {
        // The application context is kept, so no activity is held.
        this.context = context.getApplicationContext();
        this.autoStart = autoStart;
    }

    /** Resumes the app downloads that have not finished. */
    public void start(Context context) {
        // Prefers the context from init; the argument is used only when init has not run.
        ServiceScheduler.getInstance().resume(this.context != null ? this.context : context.getApplicationContext());
    }
}
