/*
 * Binds the splash image and bottom image views onto SplashActivity and clears them on unbind,
 * which throws if called twice.
 */
package com.lanvarix.tinter.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.color365.sketch.R;

public class SplashActivity_ViewBinding implements Unbinder {
  public SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.mSplashView = Utils.findRequiredViewAsType(source, R.id.splash, "field 'mSplashView'", ImageView.class);
    target.mBottomView = Utils.findRequiredViewAsType(source, R.id.bottom_image, "field 'mBottomView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSplashView = null;
    target.mBottomView = null;
  }
}
