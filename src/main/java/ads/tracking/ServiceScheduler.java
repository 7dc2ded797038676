/*
 * Tracks app-download tasks in a shared list and starts each one on its own downloader thread.
 * download registers a task once and then starts an AppDownloader. resume restarts tasks that are
 * waiting or failed, and scheduleRetry re-runs download on the main thread after a delay. The list
 * is guarded by its own monitor, and a task's state and cancelled flag are volatile so that a
 * write from one thread is seen by the others.
 */
package ads.tracking;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.ads.web.AppInfo;
import app.download.web.log.AdLogger;

import com.youdao.sdk.common.YouDaoAppService;

/**
 * Runs the SDK's app downloads, one AppDownloader per task, and retries failed ones.
 */
public class ServiceScheduler {
    public static ServiceScheduler instance;
    public static final long RETRY_DELAY_MS = 60 * 1000L;
    public static final int MAX_ATTEMPTS = 3;

    public Context appContext;
    /**
     * Bound to the main looper, so a retry runs on the main thread and only starts a downloader
     * thread from there.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ServiceScheduler getInstance() {
        if (instance == null) {
            instance = new ServiceScheduler();
        }
        return instance;
    }

    /** Every task handed to the scheduler, so that unfinished ones can be resumed. */
    public final List<Task> tasks = new ArrayList<>();

    /** Starts the SDK's service, which reports the app and resumes downloads. */
    public void startService(Context context) {
        this.appContext = context.getApplicationContext();
        try {
            // Catching RuntimeException also covers the IllegalStateException Android throws when
            // a service may not be started from the background.
            appContext.startService(new Intent(appContext, YouDaoAppService.class));
        } catch (RuntimeException e) {
            AdLogger.logWarning("SDK service not started", e);
        }
    }

    public void download(Context context, Task task) {
        synchronized (tasks) {
            // Task keeps Object's identity equality, so only the same object counts as already
            // listed and a retried task is not added twice.
            if (!tasks.contains(task)) {
                tasks.add(task);
            }
        }
        AppDownloader downloader = new AppDownloader(context, task);
        // The inner DownloadThread is created from the downloader and stored on it before it
        // starts.
        downloader.downloadThread = downloader.new DownloadThread(context);
        downloader.downloadThread.start();
    }

    /** Starts again every task that is neither running, done nor cancelled. */
    public void resume(Context context) {
        List<Task> unfinished = new ArrayList<>();
        synchronized (tasks) {
            for (Task task : tasks) {
                // Keeps only states 0 and 3, waiting or failed, and skips cancelled tasks.
                if (task.state != 1 && task.state != 2 && !task.cancelled) {
                    unfinished.add(task);
                }
            }
        }
        // Works on a copy, so download, which locks tasks again, runs outside the lock.
        for (Task task : unfinished) {
            download(context, task);
        }
    }

    /** Tries the task again later, at most MAX_ATTEMPTS times. */
    public void scheduleRetry(final Context context, final Task task) {
        // The pre-increment counts this retry first: calls one to three schedule a run, and the
        // fourth and later calls return, so a task is retried at most three times.
        if (++task.retries > MAX_ATTEMPTS) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                download(context, task);
            }
        }, RETRY_DELAY_MS);
    }

    /**
     * One app download. state: 0 waiting, 1 downloading, 2 done, 3 failed; extra 1 means Wi-Fi
     * only.
     */
    public static class Task {
        public AppInfo nativeAd;
        public String url;
        public String fallbackUrl;
        public String title;
        public volatile int state;
        public int extra;
        public int retries;
        public volatile boolean cancelled;
        public int totalBytes;
        public int downloadedBytes;

        public Task(AppInfo nativeAd, String url) {
            this.nativeAd = nativeAd;
            this.url = url;
            // The fallback URL starts out equal to the download URL.
            this.fallbackUrl = url;
        }

        public String getFallbackUrl() {
            return fallbackUrl;
        }

        public String getTitle() {
            if (title != null) {
                return title;
            }
            // Falls back to the ad's title, then to the URL; a null URL yields the text "null".
            return nativeAd != null && nativeAd.getTitle() != null ? nativeAd.getTitle() : String.valueOf(url);
        }

        public void onAttempt(int totalBytes) {
            this.totalBytes = totalBytes;
        }

        /** True while another download of this task is running. */
        public boolean isActive() {
            return state == 1;
        }

        /** True once the task was cancelled. */
        public boolean isCancelled() {
            return cancelled;
        }

        public void onStateChanged(int downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
        }
    }
}
