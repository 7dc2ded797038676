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
    VisibilityTracker visibilityTracker = tracker;

    if (!visibilityTracker.scheduled) {
      visibilityTracker.scheduled = true;
      visibilityTracker.handler.postDelayed(visibilityTracker.checkTask, 100);
    }

    return true;
  }
}
