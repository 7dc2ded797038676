/*
 * Receives the SDK's splash load result. A loaded ad is queued on the provider before onLoad. An
 * SDK error, a timeout or a null ad goes to onError, and provider.unwrap() is called before each
 * listener call.
 */
package app.ads.csj;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import ads.core.LoadTask;

public class CsjSplashLoadAdapter implements TTAdNative.SplashAdListener{

  public final CsjSplashProvider provider;
  public final LoadTask.LoadListener callback;

  public CsjSplashLoadAdapter(CsjSplashProvider provider, LoadTask.LoadListener callback) {
    this.provider = provider;
    this.callback = callback;
  }

  @Override
  public void onError(int code, String message) {
    provider.unwrap();
    callback.onError(provider, code);
  }

  /**
   * A timeout has no SDK code, so it is reported as -1, the same code as a null ad.
   */
  @Override
  public void onTimeout() {
    provider.unwrap();
    callback.onError(provider, -1);
  }

  @Override
  public void onSplashAdLoad(TTSplashAd ad) {
    // The ad is queued before onLoad, so isImmediate() is true inside the listener.
    if (ad != null) {
      CsjSplashProvider.getPendingAds(provider).offer(ad);
      provider.unwrap();
      callback.onLoad(provider);
    } else {
      provider.unwrap();
      callback.onError(provider, -1);
    }
  }

}
