/*
 * Relays SDK splash events for one load call. It reports load success or failure to the listener
 * captured at construction. It also forwards dismissal, click and exposure to the owner's queued
 * show listeners. Before each forward it calls owner.unwrap().
 */
package app.ads.gdt;

import android.os.Bundle;

import ads.core.LoadTask;

import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class SplashListener implements SplashADListener {
    public final GdtSplashAd owner;
    public final LoadTask.LoadListener loadCallback;

    public SplashListener(GdtSplashAd owner, LoadTask.LoadListener loadCallback) {
        this.owner = owner;
        this.loadCallback = loadCallback;
    }

    @Override
    public void onADDismissed() {
        // Each show listener is removed before being completed with Bundle.EMPTY, so the queue is
        // empty afterwards.
        while (!owner.showCallbacks.isEmpty()) {
            LoadTask.CompleteListener callback = owner.showCallbacks.poll();
            owner.unwrap();
            callback.onComplete(owner, Bundle.EMPTY);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        owner.unwrap();
        loadCallback.onError(owner, adError.getErrorCode());
    }

    @Override
    public void onADPresent() {
        owner.unwrap();
        // Success is reported only when the splash has presented, so the ad is already on screen
        // when the listener hears of it.
        loadCallback.onLoad(owner);
    }

    @Override
    public void onADClicked() {
        // Clicks and exposures notify listeners without removing them; dismissal later completes
        // the same listeners.
        for (LoadTask.CompleteListener callback : owner.showCallbacks) {
            owner.unwrap();
            callback.onClick(owner);
        }
    }

    @Override
    public void onADTick(long millisUntilFinished) {
    }

    @Override
    public void onADExposure() {
        for (LoadTask.CompleteListener callback : owner.showCallbacks) {
            owner.unwrap();
            callback.onShow(owner);
        }
    }
}
