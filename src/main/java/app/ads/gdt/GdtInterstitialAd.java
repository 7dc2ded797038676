/*
 * Adapts a GDT unified interstitial to the LoadTask load-and-show contract. Each successful
 * receive adds the single SDK ad object to readyAds. Calling show takes one entry from readyAds
 * and opens it as a popup. SDK events are then routed to the queued show listeners, which are kept
 * on exposure and click and drained on close. Failed loads fail every pending load listener with
 * the SDK error code.
 */
package app.ads.gdt;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import ads.core.LoadTask;

import app.data.TaskQueue;

import com.platform.ads.base.config.GdtSettings;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.LinkedList;
import java.util.Queue;

public final class GdtInterstitialAd extends LoadTask implements UnifiedInterstitialADListener {
    public final TaskQueue<LoadListener> loadCallbacks = new TaskQueue<>();
    public final TaskQueue<CompleteListener> showCallbacks = new TaskQueue<>();

    public final UnifiedInterstitialAD interstitialAd;
    /**
     * Entries are all the same interstitialAd instance, one per onADReceive; show removes one per
     * display.
     */
    public final Queue<UnifiedInterstitialAD> readyAds = new LinkedList<>();

    public GdtInterstitialAd(@NonNull Activity activity, @NonNull String adPosId) {
        interstitialAd = new UnifiedInterstitialAD(activity, GdtSettings.appId, adPosId, this);
    }

    @Override
    public void onDestroy() {
        interstitialAd.destroy();
    }

    @Override
    public boolean isImmediate() {
        return !readyAds.isEmpty();
    }

    @Override
    public void load(@NonNull LoadListener loadCallback) {
        loadCallbacks.offer(loadCallback);
        interstitialAd.loadAD();
    }

    @Override
    public void show(@NonNull CompleteListener showCallback) {
        // With nothing ready the listener completes at once with null, unlike the Bundle.EMPTY
        // passed after a real close.
        if (readyAds.isEmpty()) {
            showCallback.onComplete(this, null);
            return;
        }

        UnifiedInterstitialAD ad = readyAds.poll();
        if (ad == null) {
            showCallback.onComplete(this, null);
            return;
        }

        // Queued before showing so that the exposure, click and close events raised by the popup
        // reach this listener.
        showCallbacks.offer(showCallback);
        ad.showAsPopupWindow();
    }

    @NonNull
    @Override
    public String getName() {
        return "gdt";
    }

    @Override
    public void onADReceive() {
        // Offered before the load listeners run, so isImmediate already returns true inside their
        // onLoad.
        readyAds.offer(interstitialAd);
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
    public void onADClicked() {
        for (CompleteListener callback : showCallbacks) {
            callback.onClick(this);
        }
    }

    @Override
    public void onADOpened() {
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADClosed() {
        // Unlike the banner, closing does not request another ad; a later load call must do that.
        while (!showCallbacks.isEmpty()) {
            showCallbacks.poll().onComplete(this, Bundle.EMPTY);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        while (!loadCallbacks.isEmpty()) {
            loadCallbacks.poll().onError(this, adError.getErrorCode());
        }
    }
}
