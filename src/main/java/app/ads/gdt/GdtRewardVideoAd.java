package app.ads.gdt;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import ads.core.LoadTask;

import app.data.TaskQueue;

import com.platform.ads.base.config.GdtSettings;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Reward video ad. A loaded and unexpired ad is reused rather than reloaded.
 */
public final class GdtRewardVideoAd extends LoadTask implements RewardVideoADListener {
    public final TaskQueue<LoadListener> loadCallbacks = new TaskQueue<>();
    public final TaskQueue<CompleteListener> showCallbacks = new TaskQueue<>();

    public final Queue<RewardVideoAD> readyAds = new LinkedList<>();
    public final RewardVideoAD rewardVideoAd;
    /**
     * Set by onReward while an ad shows; null until the reward is granted.
     */
    public Bundle rewardBundle;

    public GdtRewardVideoAd(@NonNull Activity activity, @NonNull String adPosId) {
        rewardVideoAd = new RewardVideoAD(activity, GdtSettings.appId, adPosId, this);
    }

    @Override
    public boolean isImmediate() {
        // The next ready ad counts only while unshown and more than a second from its expiry.
        RewardVideoAD ad = readyAds.peek();
        return ad != null && !ad.hasShown() && ad.getExpireTimestamp() - 1000L >= SystemClock.elapsedRealtime();
    }

    @Override
    public void load(@NonNull LoadListener loadCallback) {
        // When a usable ad is already ready, load succeeds at once without another network request.
        if (!isImmediate()) {
            loadCallbacks.offer(loadCallback);
            rewardVideoAd.loadAD();
        } else {
            loadCallback.onLoad(this);
        }
    }

    @Override
    public void show(@NonNull CompleteListener showCallback) {
        if (readyAds.isEmpty()) {
            showCallback.onComplete(this, null);
            return;
        }

        // Discards an ad that isImmediate turns down: already shown or expiring within one second.
        // For example, with an expire time of 50000 and elapsedRealtime 49200, 49000 < 49200, so
        // the ad is dropped. Either way the entry has been polled.
        boolean usable = isImmediate();
        RewardVideoAD ad = readyAds.poll();
        if (!usable) {
            // A null bundle means nothing was shown, and the caller may move on.
            showCallback.onComplete(this, null);
        } else {
            // Registered before showAD so that the show and click events reach this caller.
            showCallbacks.offer(showCallback);
            ad.showAD();
        }
    }

    @NonNull
    @Override
    public String getName() {
        return "gdt";
    }

    @Override
    public void onADLoad() {
        // Offered before the callbacks run, so a callback that calls show right away finds the ad
        // ready.
        readyAds.offer(rewardVideoAd);
        while (!loadCallbacks.isEmpty()) {
            loadCallbacks.poll().onLoad(this);
        }
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onADShow() {
        for (CompleteListener callback : showCallbacks) {
            callback.onShow(this);
        }
    }

    @Override
    public void onADExpose() {
    }

    @Override
    public void onReward() {
        // GDT reports no amount or name; a non-null bundle is what counts as the reward.
        rewardBundle = new Bundle();
    }

    @Override
    public void onADClick() {
        for (CompleteListener callback : showCallbacks) {
            callback.onClick(this);
        }
    }

    @Override
    public void onVideoComplete() {
    }


    @Override
    public void onADClose() {
        // Completes the shown ad's callbacks with the reward, or null when it was closed early.
        Bundle result = rewardBundle;
        rewardBundle = null;
        while (!showCallbacks.isEmpty()) {
            showCallbacks.poll().onComplete(this, result);
        }
    }

    @Override
    public void onError(AdError adError) {
        // A failed load fails the load callbacks; a video that fails to play completes the queued
        // show callbacks with no reward.
        while (!loadCallbacks.isEmpty()) {
            loadCallbacks.poll().onError(this, adError.getErrorCode());
        }
        while (!showCallbacks.isEmpty()) {
            showCallbacks.poll().onComplete(this, null);
        }
    }
}
