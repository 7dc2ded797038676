/*
 * Click handler for MainActivity's subscribe control. DebouncingOnClickListener drops clicks that
 * come before it re-enables itself, and each accepted click calls onSubscribeClick with the
 * clicked view.
 */
package app.ui.handlers;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.lanvarix.tinter.ui.activity.MainActivity;
import com.lanvarix.tinter.ui.activity.MainActivity_ViewBinding;

public class MainSubscribeClickListener extends DebouncingOnClickListener {
  public final MainActivity activity;

  public MainSubscribeClickListener(MainActivity_ViewBinding viewBinding,
      MainActivity activity) {
    this.activity = activity;
  }

  @Override public void doClick(View view) {
    activity.onSubscribeClick(view);
  }
}
