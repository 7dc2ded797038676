/*
 * Forwards splash ad events to the LoadTask CompleteListener, calling provider.unwrap() before
 * each one. Show and click are reported as they happen, and skipping or running out of time
 * completes the flow.
 */
package app.ads.csj;

import android.os.Bundle;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;

import ads.core.LoadTask;

public class CsjSplashInteractionAdapter implements TTSplashAd.AdInteractionListener{

  public final CsjSplashProvider provider;
  public final LoadTask.CompleteListener callback;

  public CsjSplashInteractionAdapter(CsjSplashProvider provider, LoadTask.CompleteListener callback) {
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

  /**
   * Skip and time-over both complete with Bundle.EMPTY, so the caller cannot tell them apart.
   */
  @Override
  public void onAdSkip() {
    provider.unwrap();
    callback.onComplete(provider, Bundle.EMPTY);
  }

  @Override
  public void onAdTimeOver() {
    provider.unwrap();
    callback.onComplete(provider, Bundle.EMPTY);
  }

}
