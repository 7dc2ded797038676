package com.lanvarix.tinter.ui.activity;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.ui.handlers.UsageClickListener;
import app.ui.handlers.PrivacyClickListener;
import app.ui.handlers.CopyrightClickListener;
import app.ui.handlers.FeedbackClickListener;

import com.color365.sketch.R;
import com.lanvarix.tinter.ui.widget.appbar.AppBar;

public final class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, so the check there turns a second call into an
   * IllegalStateException.
   */
  public SettingActivity target;

  public View viewUsage;

  public View viewPrivacy;

  public View viewCopyright;

  public View viewFeedback;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // Every lookup is required, so a layout missing one of these ids fails here rather than later.
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBar'", AppBar.class);
    target.mToggleVibrator = Utils.findRequiredViewAsType(source, R.id.toggle_vibrator, "field 'mToggleVibrator'", Switch.class);
    viewUsage = Utils.findRequiredView(source, R.id.usage, "method 'usage'");
    viewUsage.setOnClickListener(new UsageClickListener(this, target));
    viewPrivacy = Utils.findRequiredView(source, R.id.privacy, "method 'privacy'");
    viewPrivacy.setOnClickListener(new PrivacyClickListener(this, target));
    viewCopyright = Utils.findRequiredView(source, R.id.copyright, "method 'copyright'");
    viewCopyright.setOnClickListener(new CopyrightClickListener(this, target));
    viewFeedback = Utils.findRequiredView(source, R.id.feedback, "method 'feedback'");
    viewFeedback.setOnClickListener(new FeedbackClickListener(this, target));
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBar = null;
    target.mToggleVibrator = null;

    // Only the four row views need detaching, because the app bar and switch got no listener here.
    viewUsage.setOnClickListener(null);
    viewUsage = null;
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
    viewCopyright.setOnClickListener(null);
    viewCopyright = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
  }
}
