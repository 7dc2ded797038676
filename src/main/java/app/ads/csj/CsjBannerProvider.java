/*
 * Runs the banner ad flow as a LoadTask. load() asks the SDK for one banner through
 * CsjBannerLoadAdapter, which puts the result in pendingAds. show() takes the oldest queued ad and
 * places its view in a private full-width FrameLayout, which it attaches to the page container.
 * onStart must run first to find that container by id, because show() completes empty without it.
 * onDestroy removes the frame from the container.
 */
package app.ads.csj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import app.data.BitmapUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTBannerAd;

import java.util.LinkedList;
import java.util.Queue;

import ads.core.LoadTask;
import welmerio.util.WelmeRioUtils;

/**
 * 穿山甲 SDK 横幅广告流程
 */
public final class CsjBannerProvider extends LoadTask {

  public final Activity activity;
  public final TTAdNative adNative;
  public final AdSlot adSlot;
  public final FrameLayout bannerContainer;
  public final int containerId;
  public ViewGroup container;
  /**
   * FIFO queue shared with CsjBannerLoadAdapter through getPendingAds; load adds to it and show
   * takes from it.
   */
  public final Queue<TTBannerAd> pendingAds = new LinkedList<>();

  public CsjBannerProvider(@NonNull Activity activity, @NonNull String codeId, @IdRes int containerId) {
    this.activity = activity;
    this.containerId = containerId;
    this.adNative = TTAdSdk.getAdManager().createAdNative(activity);
    // 横幅
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        Math.round((float) WelmeRioUtils.getScreenWidth() / 320 * 50));
    this.bannerContainer = new FrameLayout(activity);
    // The params above give the frame full width and a height of screenWidth × 50 / 320, which
    // keeps the 320×50 ratio requested from the slot. For example, a 1080 px wide screen gives
    // 1080 / 320 × 50 = 168.75, rounded to 169.
    bannerContainer.setLayoutParams(params);
    this.adSlot = new AdSlot.Builder()
        .setCodeId(codeId)
        .setImageAcceptedSize(320, 50)
        .build();
  }

  public static Queue<TTBannerAd> getPendingAds(CsjBannerProvider provider) {
    return provider.pendingAds;
  }

  @Override @NonNull public String getName() {
    return "csj";
  }

  /**
   * True when a loaded banner is waiting, so show() can render it without another load.
   */
  @Override public boolean isImmediate() {
    return !pendingAds.isEmpty();
  }

  @Override public void onStart() {
    container = activity.findViewById(containerId);
  }

  @Override public void onDestroy() {
    // The banner frame is detached when the page goes away.
    if (container != null) container.removeView(bannerContainer);
  }

  @Override
  public void load(@NonNull LoadListener callback) {
    adNative.loadBannerAd(adSlot, new CsjBannerLoadAdapter(this, callback));
  }

  @Override
  public void show(@NonNull CompleteListener callback) {
    // With nothing queued, or no container found by onStart, the flow ends at once with a null
    // bundle. A queued ad stays queued when the container is missing.
    if (pendingAds.isEmpty()) {
      callback.onComplete(this, null);
    } else if (container == null) {
      callback.onComplete(this, null);
    } else {
      TTBannerAd bannerAd = pendingAds.poll();
      bannerAd.setBannerInteractionListener(new CsjBannerInteractionAdapter(this, callback));
      View banner = bannerAd.getBannerView();
      // Clearing first keeps only the newest banner view in the frame.
      bannerContainer.removeAllViews();
      bannerContainer.addView(banner);
      // The frame is attached only when its parent is not already this container. addView throws
      // if the child still has a parent, so detachFromParent runs first.
      if (bannerContainer.getParent() != container) {
        BitmapUtils.detachFromParent(bannerContainer);
        container.addView(bannerContainer);
      }
    }
  }

}
