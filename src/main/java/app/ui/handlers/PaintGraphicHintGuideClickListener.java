/*
 * Click handler for PaintActivity's graphic hint guide. DebouncingOnClickListener drops clicks
 * that come before it re-enables itself, and each accepted click calls onGraphicHintGuideClick
 * with the clicked view.
 */
package app.ui.handlers;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.lanvarix.tinter.ui.activity.PaintActivity;
import com.lanvarix.tinter.ui.activity.PaintActivity_ViewBinding;

public class PaintGraphicHintGuideClickListener extends DebouncingOnClickListener {
  public final PaintActivity activity;

  public PaintGraphicHintGuideClickListener(PaintActivity_ViewBinding viewBinding,
      PaintActivity activity) {
    this.activity = activity;
  }

  @Override public void doClick(View view) {
    activity.onGraphicHintGuideClick(view);
  }
}
