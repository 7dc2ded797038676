/*
 * Runs the rewarded video ad flow as a LoadTask. load() requests ads through CsjRewardLoadAdapter,
 * which queues each delivered ad in pendingAds. show() takes the oldest ad, binds a
 * CsjRewardInteractionAdapter to the caller's listener, and plays it over the activity. The reward
 * Bundle reaches the caller only when the ad is closed.
 */
package app.ads.csj;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ta.utdid2.device.UTDevice;

import java.util.LinkedList;
import java.util.Queue;

import ads.core.LoadTask;
import welmerio.util.WelmeRioUtils;

/**
 * 穿山甲 SDK 激励广告流程
 */
public final class CsjRewardProvider extends LoadTask {

  public final Activity activity;
  public final TTAdNative adNative;
  public final AdSlot adSlot;
  public final Queue<TTRewardVideoAd> pendingAds = new LinkedList<>();

  public CsjRewardProvider(@NonNull Activity activity, @NonNull String codeId) {
    this.activity = activity;
    this.adNative = TTAdSdk.getAdManager().createAdNative(activity);
    // The slot sets the reward name to the code id, reward amount 2 and ad count 2, and uses the
    // device utdid as user id. The image size is the full screen size.
    this.adSlot = new AdSlot.Builder()
        .setCodeId(codeId)
        .setImageAcceptedSize(
            WelmeRioUtils.getScreenWidth(),
            WelmeRioUtils.getScreenHeight())
        .setOrientation(1)
        .setRewardAmount(2)
        .setAdCount(2)
        .setRewardName(codeId)
        .setUserID(UTDevice.getUtdid(activity))
        .build();
  }

  public static Queue<TTRewardVideoAd> getPendingAds(CsjRewardProvider provider) {
    return provider.pendingAds;
  }

  @Override @NonNull public String getName() {
    return "csj";
  }

  @Override
  public boolean isImmediate() {
    // True when a loaded ad is waiting, so show() can play it without loading.
    return !pendingAds.isEmpty();
  }

  @Override
  public void load(@NonNull LoadListener callback) {
    adNative.loadRewardVideoAd(adSlot, new CsjRewardLoadAdapter(this, callback));
  }

  @Override
  public void show(@NonNull CompleteListener callback) {
    // With nothing queued, the flow ends immediately with a null bundle, which looks the same as
    // an unverified reward.
    if (pendingAds.isEmpty()) {
      callback.onComplete(this, null);
    } else {
      // The listener is set before showRewardVideoAd, so the show event and the reward are not
      // missed.
      TTRewardVideoAd videoAd = pendingAds.poll();
      videoAd.setRewardAdInteractionListener(new CsjRewardInteractionAdapter(this, callback));
      videoAd.showRewardVideoAd(activity);
    }
  }


}
