/*
 * Forwards rewarded video events to the LoadTask CompleteListener. It records a verified reward in
 * a Bundle and hands that Bundle to onComplete when the ad closes. provider.unwrap() is called
 * before each forwarded callback.
 */
package app.ads.csj;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import ads.core.LoadTask;

public class CsjRewardInteractionAdapter implements TTRewardVideoAd.RewardAdInteractionListener{

  public final CsjRewardProvider provider;
  public final LoadTask.CompleteListener callback;
  /**
   * Stays null until a verified reward arrives, so onComplete receives null when no reward was
   * granted.
   */
  public Bundle rewardBundle;

  public CsjRewardInteractionAdapter(CsjRewardProvider provider, LoadTask.CompleteListener callback) {
    this.provider = provider;
    this.callback = callback;
  }

  @Override
  public void onRewardVerify(boolean rewardVerify, int amount, String rewardName) {
    // Only a verified reward is stored, under the keys "amount" and "name". A later verification
    // replaces the earlier Bundle.
    if (rewardVerify) {
      rewardBundle = new Bundle();
      rewardBundle.putInt("amount", amount);
      rewardBundle.putString("name", rewardName);
    }
  }

  @Override
  public void onAdShow() {
    provider.unwrap();
    callback.onShow(provider);
  }

  @Override
  public void onAdVideoBarClick() {
    provider.unwrap();
    callback.onClick(provider);
  }

  @Override
  public void onVideoComplete() {
  }

  @Override
  public void onVideoError() {
  }

  @Override
  public void onAdClose() {
    // Close completes the flow with whatever reward was recorded, possibly null.
    provider.unwrap();
    callback.onComplete(provider, rewardBundle);
  }

}
