/*
 * Receives the SDK's full-screen video load result. A loaded ad is queued on the provider before
 * onLoad, and a null ad or an SDK error goes to onError. provider.unwrap() is called before each
 * listener call.
 */
package app.ads.csj;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import ads.core.LoadTask;

public class CsjFullscreenLoadAdapter implements TTAdNative.FullScreenVideoAdListener{

  public final CsjFullscreenProvider provider;
  public final LoadTask.LoadListener callback;

  public CsjFullscreenLoadAdapter(CsjFullscreenProvider provider, LoadTask.LoadListener callback) {
    this.provider = provider;
    this.callback = callback;
  }

  @Override
  public void onError(int code, String message) {
    provider.unwrap();
    callback.onError(provider, code);
  }

  @Override
  public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
    // A null ad is reported as code -1, the same path as an SDK error.
    if (ad != null) {
      CsjFullscreenProvider.getPendingAds(provider).offer(ad);
      provider.unwrap();
      callback.onLoad(provider);
    } else {
      provider.unwrap();
      callback.onError(provider, -1);
    }
  }

  /**
   * Caching is ignored, so onLoad fires as soon as the ad object arrives.
   */
  @Override
  public void onFullScreenVideoCached() {

  }

}
