/*
 * Wraps a GDT unified banner view as a LoadTask. Calling load queues a listener and requests an
 * ad, and the SDK listener methods on this same object settle that queue. Calling show only queues
 * a listener. The banner becomes visible once onStart has attached it to the container. Exposure
 * and click events notify every queued show listener and keep it. A close completes and removes
 * those listeners and then requests the next banner.
 */
package app.ads.gdt;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import ads.core.LoadTask;

import app.data.TaskQueue;

import com.platform.ads.base.config.GdtSettings;

import welmerio.util.WelmeRioUtils;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public final class GdtBannerAd extends LoadTask implements UnifiedBannerADListener {
    /**
     * Listeners waiting on a request; onADReceive or onNoAD drains the whole queue, so each is
     * told exactly once.
     */
    public final TaskQueue<LoadListener> loadCallbacks = new TaskQueue<>();
    /**
     * Show listeners stay queued through exposure and click events and are removed only when the
     * banner closes.
     */
    public final TaskQueue<CompleteListener> showCallbacks = new TaskQueue<>();

    public final UnifiedBannerView bannerView;
    public final Activity activity;
    public final int containerId;
    public ViewGroup container;

    public GdtBannerAd(@NonNull Activity activity, @NonNull String adPosId, @IdRes int containerId) {
        this.activity = activity;
        this.containerId = containerId;
        bannerView = new UnifiedBannerView(activity, GdtSettings.appId, adPosId, this);
    }

    @Override
    public void onStart() {
        // The container is looked up here, so this must run after the activity has set its content
        // view. A missing id leaves the banner unattached, with no error. A banner already added by
        // an earlier start stays where it is.
        container = activity.findViewById(containerId);
        if (container != null && bannerView.getParent() == null) {
            int width = WelmeRioUtils.getScreenWidth();
            // The height is the width divided by 6.4 and rounded: a width of 1080 gives 168.75,
            // stored as 169 pixels.
            container.addView(bannerView, width, Math.round(width / 6.4f));
        }
    }

    @Override
    public void onDestroy() {
        // The container stays null when onStart never ran or the id was not found, so only the SDK
        // view is destroyed then.
        if (container != null) {
            container.removeAllViews();
        }
        bannerView.destroy();
    }

    @Override
    public void load(@NonNull LoadListener loadCallback) {
        loadCallbacks.offer(loadCallback);
        // Each call issues a new request, even while one is in flight; the first response settles
        // every queued listener.
        bannerView.loadAD();
    }

    @Override
    public void show(@NonNull CompleteListener showCallback) {
        // Nothing is displayed here, because the attached banner shows itself once loaded; the
        // listener only receives exposure, click and close events.
        showCallbacks.offer(showCallback);
    }

    @NonNull
    @Override
    public String getName() {
        return "gdt";
    }

    @Override
    public void onADReceive() {
        while (!loadCallbacks.isEmpty()) {
            loadCallbacks.poll().onLoad(this);
        }
    }

    @Override
    public void onADExposure() {
        for (CompleteListener callback : showCallbacks) {
            callback.onShow(this);
        }
    }

    @Override
    public void onADClosed() {
        while (!showCallbacks.isEmpty()) {
            showCallbacks.poll().onComplete(this, Bundle.EMPTY);
        }
        // A new request follows each close with no listener queued, so that reload settles no load
        // callback.
        bannerView.loadAD();
    }

    @Override
    public void onADClicked() {
        for (CompleteListener callback : showCallbacks) {
            callback.onClick(this);
        }
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADOpenOverlay() {
    }

    @Override
    public void onADCloseOverlay() {
    }

    @Override
    public void onNoAD(AdError adError) {
        while (!loadCallbacks.isEmpty()) {
            loadCallbacks.poll().onError(this, adError.getErrorCode());
        }
    }
}
