/*
 * Runs the full-screen video ad flow as a LoadTask. load() requests an ad through
 * CsjFullscreenLoadAdapter, which queues it in pendingAds. show() takes the oldest queued ad,
 * attaches a CsjFullscreenInteractionAdapter bound to the caller's listener, and shows it over the
 * activity. No container lookup is needed, so onStart and onDestroy are not overridden.
 */
package app.ads.csj;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.LinkedList;
import java.util.Queue;

import ads.core.LoadTask;
import welmerio.util.WelmeRioUtils;

/**
 * 穿山甲 SDK 插屏广告流程
 */
public final class CsjFullscreenProvider extends LoadTask {

  public final Activity activity;
  public final TTAdNative adNative;
  public final AdSlot adSlot;
  public final Queue<TTFullScreenVideoAd> pendingAds = new LinkedList<>();

  public CsjFullscreenProvider(@NonNull Activity activity, @NonNull String codeId) {
    this.activity = activity;
    this.adNative = TTAdSdk.getAdManager().createAdNative(activity);
    // The requested image size is the full screen size, read once at construction time.
    this.adSlot = new AdSlot.Builder()
        .setCodeId(codeId)
        .setSupportDeepLink(true)
        .setImageAcceptedSize(WelmeRioUtils.getScreenWidth(), WelmeRioUtils.getScreenHeight())
        .setOrientation(1)
        .build();
  }

  public static Queue<TTFullScreenVideoAd> getPendingAds(CsjFullscreenProvider provider) {
    return provider.pendingAds;
  }

  @Override @NonNull public String getName() {
    return "csj";
  }

  @Override
  public boolean isImmediate() {
    // True when a loaded ad is waiting, so show() can play it at once.
    return !pendingAds.isEmpty();
  }

  @Override
  public void load(@NonNull LoadListener callback) {
    adNative.loadFullScreenVideoAd(adSlot, new CsjFullscreenLoadAdapter(this, callback));
  }

  @Override
  public void show(@NonNull CompleteListener callback) {
    // With nothing queued, the flow ends immediately with a null bundle.
    if (pendingAds.isEmpty()) {
      callback.onComplete(this, null);
    } else {
      // The listener is set before the ad is shown, so the first show event reaches the caller.
      TTFullScreenVideoAd fullscreenAd = pendingAds.poll();
      fullscreenAd.setFullScreenVideoAdInteractionListener(new CsjFullscreenInteractionAdapter(this, callback));
      fullscreenAd.showFullScreenVideoAd(activity);
    }
  }

}
