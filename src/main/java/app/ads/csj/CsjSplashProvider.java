/*
 * Runs the splash ad flow as a LoadTask. load() requests one splash ad with a timeout through
 * CsjSplashLoadAdapter, which queues it in pendingAds. show() takes the oldest ad and keeps its
 * view in splashView, placing it in the container right away if onStart found one. onStart looks
 * up the container and moves an existing splashView into it, so the order of onStart and show does
 * not matter.
 */
package app.ads.csj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import app.data.BitmapUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.LinkedList;
import java.util.Queue;

import ads.core.LoadTask;
import welmerio.util.WelmeRioUtils;

/**
 * 穿山甲 SDK 开屏广告流程
 */
public final class CsjSplashProvider extends LoadTask {

  public final Activity activity;
  public final TTAdNative adNative;
  public ViewGroup container;
  public final int containerId;
  /**
   * Kept after show() so that a later onStart can move the view into a newly found container.
   */
  public View splashView;
  public final AdSlot adSlot;
  /**
   * FIFO queue shared with CsjSplashLoadAdapter through getPendingAds.
   */
  public Queue<TTSplashAd> pendingAds = new LinkedList<>();

  public CsjSplashProvider(@NonNull Activity activity, @NonNull String codeId, @IdRes int containerId) {
    this.activity = activity;
    this.containerId = containerId;
    this.adNative = TTAdSdk.getAdManager().createAdNative(activity);
    // 开屏
    int width = WelmeRioUtils.getScreenWidth();
    // The accepted height is the screen height minus width × 256 / 720. For example, a 1080×1920
    // screen gives 1080 / 720 × 256 = 384, so the height is 1920 − 384 = 1536.
    int height = WelmeRioUtils.getScreenHeight() - Math.round((float) width / 720 * 256);
    this.adSlot = new AdSlot.Builder()
        .setCodeId(codeId)
        .setImageAcceptedSize(width, height)
        .build();
  }

  public static Queue<TTSplashAd> getPendingAds(CsjSplashProvider provider) {
    return provider.pendingAds;
  }

  @Override @NonNull public String getName() {
    return "csj";
  }

  @Override
  public boolean isImmediate() {
    // True when a loaded splash is waiting, so show() can render it at once.
    return !pendingAds.isEmpty();
  }

  @Override public void onStart() {
    container = activity.findViewById(containerId);
    if (container != null) {
      // The view is moved only when it is not already in this container. Other children are
      // cleared, and the view is detached from its old parent because addView throws if it still
      // has one.
      if (splashView != null && splashView.getParent() != container) {
        // 移到当前容器
        BitmapUtils.detachFromParent(splashView);
        container.removeAllViews();
        container.addView(splashView);
      }
    }
  }

  @Override
  public void load(@NonNull LoadTask.LoadListener callback) {
    // 加载开屏广告，超时 500ms
    adNative.loadSplashAd(adSlot, new CsjSplashLoadAdapter(this, callback), 500);
  }

  @Override
  public void show(@NonNull LoadTask.CompleteListener callback) {
    // With nothing queued, the flow ends immediately with a null bundle.
    if (pendingAds.isEmpty()) {
      callback.onComplete(this, null);
    } else {
      TTSplashAd splashAd = pendingAds.poll();
      splashAd.setSplashInteractionListener(new CsjSplashInteractionAdapter(this, callback));
      splashView = splashAd.getSplashView();
      // Without a container the view is only stored, and onStart attaches it later.
      if (container != null) {
        BitmapUtils.detachFromParent(splashView);
        container.removeAllViews();
        container.addView(splashView);
      }
    }
  }

}
