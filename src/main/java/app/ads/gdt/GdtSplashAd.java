/*
 * Loads a GDT splash ad into a container taken from the activity layout. The container must be
 * found in onStart before load runs; otherwise load fails at once with code -1. Calling load
 * builds the SplashAD with a fresh SplashListener carrying that load's listener, and the SDK
 * drives the rest through it. Calling show only queues listeners for the SplashListener to notify.
 */
package app.ads.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import ads.core.LoadTask;

import app.data.TaskQueue;

import com.platform.ads.base.config.GdtSettings;

import com.qq.e.ads.splash.SplashAD;

public final class GdtSplashAd extends LoadTask {
    public final Activity activity;
    public final int containerId;
    public final String adPosId;

    /**
     * Read and drained by SplashListener, which completes these when the splash is dismissed.
     */
    public TaskQueue<CompleteListener> showCallbacks = new TaskQueue<>();

    public ViewGroup container;
    public SplashAD splashAd;

    public GdtSplashAd(@NonNull Activity activity, @NonNull String adPosId, @IdRes int containerId) {
        this.activity = activity;
        this.containerId = containerId;
        this.adPosId = adPosId;
    }

    @Override
    public void onStart() {
        container = activity.findViewById(containerId);
    }

    @Override
    public boolean isImmediate() {
        // True as soon as load has built the SplashAD, before the SDK reports success or failure.
        return splashAd != null;
    }

    @Override
    public void load(@NonNull LoadListener loadCallback) {
        if (container == null) {
            loadCallback.onError(this, -1);
        } else {
            // Building the SplashAD is what starts the fetch; no separate load call is made.
            splashAd = new SplashAD(activity, container, GdtSettings.appId, adPosId, new SplashListener(this, loadCallback));
        }
    }

    @Override
    public void show(@NonNull CompleteListener showCallback) {
        showCallbacks.offer(showCallback);
    }

    @NonNull
    @Override
    public String getName() {
        return "gdt";
    }
}
