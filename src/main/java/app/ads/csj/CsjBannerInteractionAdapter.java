/*
 * Forwards the SDK's banner show and click events to the LoadTask CompleteListener, calling
 * provider.unwrap() before each one. No method here calls onComplete, so a shown banner never
 * signals completion through this listener.
 */
package app.ads.csj;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTBannerAd;

import ads.core.LoadTask;

/**
 * 交互回调
 */
public class CsjBannerInteractionAdapter implements TTBannerAd.AdInteractionListener{

  public final CsjBannerProvider provider;
  public final LoadTask.CompleteListener callback;

  /**
   * One adapter is created per show() call, so every event goes to the listener passed to that
   * call.
   */
  public CsjBannerInteractionAdapter(CsjBannerProvider provider, LoadTask.CompleteListener callback) {
    this.provider = provider;
    this.callback = callback;
  }

  @Override
  public void onAdShow(View view, int type) {
    provider.unwrap();
    callback.onShow(provider);
  }

  @Override
  public void onAdClicked(View view, int type) {
    provider.unwrap();
    callback.onClick(provider);
  }

}
