/*
 * Receives the SDK's rewarded video load result. A loaded ad is queued on the provider before
 * onLoad, and a null ad or an SDK error goes to onError. provider.unwrap() is called before each
 * listener call.
 */
package app.ads.csj;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import app.util.Logger;
import ads.core.LoadTask;

public class CsjRewardLoadAdapter implements TTAdNative.RewardVideoAdListener{

  public final CsjRewardProvider provider;
  public final LoadTask.LoadListener callback;

  public CsjRewardLoadAdapter(CsjRewardProvider provider, LoadTask.LoadListener callback) {
    this.provider = provider;
    this.callback = callback;
  }

  /**
   * 请求广告出错
   */
  @Override
  public void onError(int code, String message) {
    Logger.d();
    provider.unwrap();
    callback.onError(provider, code);
  }

  /**
   * onLoad was already sent from onRewardVideoAdLoad, so caching triggers nothing beyond the
   * Logger call.
   */
  @Override
  public void onRewardVideoCached() {
    Logger.d();
  }

  @Override
  public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
    // A null ad is reported as code -1, matching the error path.
    if (ad != null) {
      CsjRewardProvider.getPendingAds(provider).offer(ad);
      provider.unwrap();
      callback.onLoad(provider);
    } else {
      provider.unwrap();
      callback.onError(provider, -1);
    }
  }

}
