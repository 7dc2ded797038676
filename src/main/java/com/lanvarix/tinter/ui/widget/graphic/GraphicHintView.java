/*
 * Shows how many hints remain, which is the stored hint count plus the tips count, and lets
 * callers spend one through useHint. updateImage chooses the frame animation or a still image from
 * the animating flag, the feature switch and that total, and onDraw overlays a plus badge or the
 * number. setAnimating is the one place the flag changes; it refreshes the image and tells the
 * listener. frameAnimation must be loaded before refreshHintCount, which calls updateImage.
 */
package com.lanvarix.tinter.ui.widget.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.data.BitmapUtils;
import app.data.DeployConfig;
import app.data.Prefs;
import app.data.Tips;
import app.hint.animation.GraphicHintStartRunnable;

import com.color365.sketch.R;

import java.util.concurrent.atomic.AtomicInteger;

public class GraphicHintView extends AppCompatImageView {

  public final Paint paint = new Paint();
  public final AnimationDrawable frameAnimation;
  public final Bitmap plusBitmap;
  public final Runnable startRunnable = new GraphicHintStartRunnable(this);
  /**
   * Re-arms startRunnable 20 seconds after the animation is turned off.
   */
  public final Runnable stopRunnable = () -> {
    setAnimating(false);
    postDelayed(startRunnable, 20000);
  };
  public final AtomicInteger hintCount = new AtomicInteger();

  public OnGraphicHintListener listener;
  public boolean animating;

  public GraphicHintView(Context context) {
    this(context, null);
  }

  public GraphicHintView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GraphicHintView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.frameAnimation = (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.frames_hint);
    this.plusBitmap = BitmapUtils.decodeBitmap(getResources(), R.mipmap.ic_hint_plus);
    this.paint.setAntiAlias(true);
    this.paint.setDither(true);
    this.paint.setFilterBitmap(true);
    this.paint.setTextAlign(Paint.Align.CENTER);
    this.paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.normal_28sp));
    this.paint.setColor(Color.BLACK);
    refreshHintCount();
    updateImage();
  }

  public final boolean isHintFeatureEnabled() {
    return DeployConfig.DeployHolder.instance.shouldFetchHint();
  }

  public final void updateImage() {
    // Animation wins over everything else; a disabled feature and an empty count both fall back to
    // the same hint_9 image, and only a positive count while enabled shows hint_1.
    if (animating) {
      super.setImageDrawable(frameAnimation);
      frameAnimation.start();
    } else if (!isHintFeatureEnabled()) {
      frameAnimation.stop();
      super.setImageResource(R.mipmap.hint_9);
    } else if (hintCount.get() > 0) {
      frameAnimation.stop();
      super.setImageResource(R.mipmap.hint_1);
    } else {
      frameAnimation.stop();
      super.setImageResource(R.mipmap.hint_9);
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Removing both callbacks first keeps a detach and re-attach from queuing a second start.
    removeCallbacks(stopRunnable);
    removeCallbacks(startRunnable);
    postDelayed(startRunnable, 5000);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    removeCallbacks(stopRunnable);
    removeCallbacks(startRunnable);
    setAnimating(false);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (!isHintFeatureEnabled()) return;
    final int w = getWidth();
    final int h = getHeight();
    // The plus badge is pinned to the bottom-right corner; the number is centered, with its
    // baseline pushed down by a quarter of the text size, and is hidden while animating.
    if (hintCount.get() <= 0) {
      canvas.drawBitmap(plusBitmap, w - plusBitmap.getWidth(), h - plusBitmap.getHeight(), paint);
    } else {
      if (!animating) {
        canvas.drawText(String.valueOf(hintCount), w / 2f, h / 2f + paint.getTextSize() / 4f, paint);
      }
    }
  }

  public void refreshHintCount() {
    final int hintCount = Prefs.PrefsHolder.instance.getHintCount();
    final int tipsCount = Tips.TipsHolder.instance.getTipsCount();
    final int totalCount = hintCount + tipsCount;
    if (this.hintCount.get() != totalCount) {
      this.hintCount.set(totalCount);
    }
    // updateImage runs even when the total is unchanged, so a call also resyncs the image after
    // the feature switch flips.
    updateImage();
  }

  public boolean canShowHint() {
    // True when the feature is off, so the guard in useHint lets a call through only when the
    // feature is on and the total is above zero.
    return !isHintFeatureEnabled() || hintCount.get() > 0;
  }

  public final void setAnimating(boolean animating) {
    // Repeated calls with the same value return here, so the listener only hears real changes.
    if (this.animating == animating) return;
    this.animating = animating;
    updateImage();
    OnGraphicHintListener listener = this.listener;
    if (listener != null) {
      listener.onAnimatingChanged(this, animating);
    }
  }

  public static void updateAnimating(GraphicHintView view, boolean animating) {
    view.setAnimating(animating);
  }

  public static Runnable getStopRunnable(GraphicHintView view) {
    return view.stopRunnable;
  }

  public void setOnGraphicHintListener(OnGraphicHintListener listener) {
    this.listener = listener;
  }

  public void useHint(@NonNull HintUseCallback callback) {
    if (!canShowHint() || !isHintFeatureEnabled()) return;
    final int hintCount = Prefs.PrefsHolder.instance.getHintCount();
    final int tipsCount = Tips.TipsHolder.instance.getTipsCount();
    // Tips are spent before stored hints: with 2 tips and 3 hints the call goes through
    // consumeTips, and onUse waits for its callback; only with 0 tips does the stored count drop,
    // from 3 to 2.
    if (tipsCount > 0) {
      Tips.TipsHolder.instance.consumeTips(count -> {
        callback.onUse();
        refreshHintCount();
      });
    } else if (hintCount > 0) {
      Prefs.PrefsHolder.instance.setHintCount(hintCount - 1);
      callback.onUse();
      refreshHintCount();
    }
  }

  public interface HintUseCallback {
    void onUse();
  }

  public interface OnGraphicHintListener {
    void onAnimatingChanged(@NonNull GraphicHintView view, boolean animating);
  }

}
