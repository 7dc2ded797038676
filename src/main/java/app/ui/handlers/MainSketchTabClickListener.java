/*
 * Debounced click handler for the sketch tab of the main screen; the binding argument is not kept.
 */
package app.ui.handlers;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.lanvarix.tinter.ui.activity.MainActivity;
import com.lanvarix.tinter.ui.activity.MainActivity_ViewBinding;

public class MainSketchTabClickListener extends DebouncingOnClickListener {
  public final MainActivity activity;

  public MainSketchTabClickListener(MainActivity_ViewBinding viewBinding,
      MainActivity activity) {
    this.activity = activity;
  }

  /**
   * Passes the tapped view so the activity can tell which tab was hit.
   */
  @Override public void doClick(View view) {
    // The home and me tab listeners make this same call, and ButterKnife's shared debounce flag
    // drops a fast second tap on any tab.
    activity.onTabClick(view);
  }
}
