/*
 * Copies the AppBar's child views, found by id in a source view, into the bar's public fields.
 * Each lookup is required and checked by type, so a missing view or a view of the wrong class
 * fails during binding. unbind clears those fields and drops the stored target.
 */
package com.lanvarix.tinter.ui.widget.appbar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.color365.sketch.R;
import com.lanvarix.tinter.ui.widget.ripple.RippleLayout;

/** @see AppBar */
public final class AppBar_ViewBinding implements Unbinder {
  public AppBar target;

  @UiThread
  public AppBar_ViewBinding(AppBar target, View source) {
    this.target = target;

    target.mLeftRipple = Utils.findRequiredViewAsType(source, R.id.left_ripple, "field 'mLeftRipple'", RippleLayout.class);
    ImageView leftIcon = Utils.findRequiredViewAsType(source, R.id.left_icon, "field 'mLeftIcon'", ImageView.class);

    target.mMenuContainer = Utils.findRequiredViewAsType(source, R.id.menu_container, "field 'mMenuContainer'", ViewGroup.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
  }

  @Override
  public void unbind() {
    AppBar target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftRipple = null;
    target.mMenuContainer = null;
    target.mTitleView = null;

  }
}
