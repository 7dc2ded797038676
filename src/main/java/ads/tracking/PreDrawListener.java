/*
 * On each pre-draw pass, queues one visibility check 100 ms later through the tracker's handler
 * and task. The scheduled flag stops more checks from being queued while one is pending.
 */
package ads.tracking;

import android.view.ViewTreeObserver;

/**
 * PreDraw的监听类
 */
public class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  public final VisibilityTracker tracker;

  public PreDrawListener(VisibilityTracker tracker) {
    this.tracker = tracker;
  }

  @Override
  public boolean onPreDraw() {
    if (!tracker.scheduled) {
      tracker.scheduled = true;
      tracker.handler.postDelayed(tracker.checkTask, 100);
    }

    // Returning true lets the current draw go ahead.
    return true;
  }
}
