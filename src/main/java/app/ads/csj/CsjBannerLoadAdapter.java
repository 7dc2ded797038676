/*
 * Receives the SDK's banner load result and queues a loaded ad on the provider before reporting
 * success to the LoadListener. Every outcome calls provider.unwrap() before the listener.
 */
package app.ads.csj;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;

import ads.core.LoadTask;

/**
 * 广告加载器
 */
public class CsjBannerLoadAdapter implements TTAdNative.BannerAdListener{

  public final CsjBannerProvider provider;
  public final LoadTask.LoadListener callback;

  public CsjBannerLoadAdapter(CsjBannerProvider provider, LoadTask.LoadListener callback) {
    this.provider = provider;
    this.callback = callback;
  }

  @Override
  public void onBannerAdLoad(TTBannerAd ad) {
    // A null ad is reported as error code -1, so callers see the same onError shape as an SDK
    // failure.
    if (ad != null) {
      // The ad is queued before onLoad runs, so isImmediate() already returns true inside the
      // listener.
      CsjBannerProvider.getPendingAds(provider).offer(ad);
      provider.unwrap();
      callback.onLoad(provider);
    } else {
      provider.unwrap();
      callback.onError(provider, -1);
    }
  }

  @Override
  public void onError(int code, String message) {
    provider.unwrap();
    callback.onError(provider, code);
  }

}
