/*
 * Debounced click handler that routes a save tap on PublishActivity to onSaveClick; repeat clicks
 * arriving before the listener re-enables itself are dropped.
 */
package app.ui.handlers;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvarix.tinter.ui.activity.PublishActivity;
import com.lanvarix.tinter.ui.activity.PublishActivity_ViewBinding;
import com.lanvarix.tinter.ui.widget.button.CompoundProgressButton;

public class PublishSaveButtonListener extends DebouncingOnClickListener {
  public final PublishActivity activity;

  public PublishSaveButtonListener(PublishActivity_ViewBinding viewBinding,
      PublishActivity activity) {
    this.activity = activity;
  }

  /**
   * castParam casts the view to CompoundProgressButton and throws IllegalStateException, naming
   * doClick and onSaveClick, if it is another type.
   */
  @Override public void doClick(View view) {
    activity.onSaveClick(Utils.castParam(view, "doClick", 0, "onSaveClick", 0, CompoundProgressButton.class));
  }
}
