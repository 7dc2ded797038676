/*
 * Forwards full-screen video show, click and close events to the LoadTask CompleteListener,
 * calling provider.unwrap() before each one. Closing the ad is the only event that completes the
 * flow.
 */
package app.ads.csj;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import ads.core.LoadTask;

public class CsjFullscreenInteractionAdapter implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener{

  public final CsjFullscreenProvider provider;
  public final LoadTask.CompleteListener callback;

  public CsjFullscreenInteractionAdapter(CsjFullscreenProvider provider, LoadTask.CompleteListener callback) {
    this.provider = provider;
    this.callback = callback;
  }

  @Override
  public void onAdClose() {
    provider.unwrap();
    // Close completes with Bundle.EMPTY, not null. The provider sends null when show() had nothing
    // queued.
    callback.onComplete(provider, Bundle.EMPTY);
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

  /**
   * Video completion and skipping are ignored, so a skipped video still completes only when the ad
   * is closed.
   */
  @Override
  public void onVideoComplete() {

  }

  @Override
  public void onSkippedVideo() {

  }

}
