/*
 * Reserves vertical space equal to the status bar: when StatusBarUtils reports tint support,
 * onMeasure forces an exact height from StatusBarUtils and leaves the width to View. Support is
 * read once at construction, and the height is fetched on the first measure pass and then cached.
 */
package com.lanvarix.tinter.ui.widget.compat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.data.StatusBarUtils;

/**
 * Invisible placeholder that is never drawn; when supported, its height is forced to the status bar height.
 */

public final class StatusBarView extends View {

  public final boolean statusBarEnabled;
  public int statusBarHeight;

  {
    statusBarEnabled = StatusBarUtils.isStatusBarTintSupported();
    // -1 means not fetched yet; onMeasure fills it in on the first pass, and only when support is
    // enabled.
    statusBarHeight = -1;
  }

  public StatusBarView(Context context) {
    super(context);
    // INVISIBLE still takes layout space, so the reserved height survives; an initial GONE is left
    // alone.
    if (getVisibility() == VISIBLE) {
      setVisibility(INVISIBLE);
    }
  }

  public StatusBarView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    if (getVisibility() == VISIBLE) {
      setVisibility(INVISIBLE);
    }
  }

  public StatusBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (getVisibility() == VISIBLE) {
      setVisibility(INVISIBLE);
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public StatusBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    if (getVisibility() == VISIBLE) {
      setVisibility(INVISIBLE);
    }
  }

  /**
   * Empty, so not even a background is drawn, which is why the missing-super-call warning is
   * suppressed.
   */
  @SuppressLint("MissingSuperCall")
  @Override
  public void draw(Canvas canvas) {
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (statusBarEnabled) {
      if (statusBarHeight < 0) {
        statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
      }
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(statusBarHeight, MeasureSpec.EXACTLY);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
