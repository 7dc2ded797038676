/*
 * Checks, on the main handler, whether tracked views show at least their required share of area. A
 * pre-draw listener on the activity's decor view calls into this class. Each draw, or a call to
 * scheduleCheck, queues at most one CheckTask 100 ms ahead, using the shared scheduled flag. The
 * task sorts every view in viewStates into visible and hidden lists and passes both to the
 * listener.
 */
package ads.tracking;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import app.download.web.log.AdLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;

public class VisibilityTracker {
  public boolean scheduled;
  public VisibilityListener listener;
  public final ViewabilityChecker checker;
  public long lastCheckTime;
  /**
   * Weak keys let a view that is no longer referenced elsewhere drop out of tracking without an
   * explicit removeView.
   */
  public final Map<View, TrackedViewState> viewStates;
  public final Handler handler;
  public final CheckTask checkTask;
  public final ArrayList<View> trackedViews;
  public ViewTreeObserver.OnPreDrawListener preDrawListener;

  /**
   * The context must be an Activity. The Handler is bound to the calling thread's Looper, so
   * construction must happen on a thread that has one.
   */
  public VisibilityTracker(Context context) {
    viewStates = new WeakHashMap<View, TrackedViewState>(10);
    this.checker = new ViewabilityChecker();
    this.handler = new Handler();
    this.lastCheckTime = 0L;
    this.checkTask = new CheckTask();
    this.trackedViews = new ArrayList<View>(50);
    Activity activity = (Activity) context;
    View rootView = activity.getWindow().getDecorView();
    WeakReference<View> viewReference = new WeakReference<View>(rootView);
    ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();

    // With a dead observer, no pre-draw listener is attached, so checks run only when
    // scheduleCheck is called.
    if (!viewTreeObserver.isAlive()) {
      AdLogger.logger.log(Level.WARNING,
          "Visibility Tracker was unable to track views because the root view tree observer was not alive",
          (Throwable) null);

      return;
    }

    preDrawListener = new PreDrawListener(this);
    viewTreeObserver.addOnPreDrawListener(preDrawListener);
  }

  /**
   * 停止追踪view
   */
  public void removeView(View view) {
    viewStates.remove(view);
  }

  /**
   * begins a new check, if one is not already scheduled 
   */
  public void scheduleCheck() {
    // Coalesces requests: while a check is pending, further calls do nothing.
    if (scheduled) {
      return;
    }

    scheduled = true;
    handler.postDelayed(checkTask, 100);
  }

  public static class TrackedViewState {
    public int minPercent;
    public long firstSeen;
  }

  class CheckTask implements Runnable {
    public final ArrayList<View> hiddenViews;
    public final ArrayList<View> visibleViews;

    public CheckTask() {
      hiddenViews = new ArrayList<View>();
      visibleViews = new ArrayList<View>();
    }

    @Override
    public void run() {
      // Clearing the flag first lets a draw that happens during this run queue the next check.
      scheduled = false;

      // entries是返回映射entries的集合
      for (Map.Entry<View, TrackedViewState> entry : viewStates.entrySet()) {
        // 需要追踪的view
        View view = entry.getKey();
        // getValue()是返回这些entries所对应的值
        int minPercent = entry.getValue().minPercent;

        if (checker.isPercentVisible(view, minPercent)) {
          visibleViews.add(view);
        } else {
          hiddenViews.add(view);
        }
      }

      // With no listener set, the check still runs, but the results are thrown away.
      if (listener != null) {
        listener.onVisibilityChanged(visibleViews, hiddenViews);
      }

      // Both lists are reused across runs and emptied here, so the listener must copy them if it
      // needs them after returning.
      visibleViews.clear();
      hiddenViews.clear();
    }
  }

  /**
   * 根据最小可见百分比判断view是否可见的类
   */
  static class ViewabilityChecker {
    public final Rect visibleRect;

    public ViewabilityChecker() {
      visibleRect = new Rect();
    }

    /*
    * 当前时间戳 - since >= duration
    */
    public boolean isDurationElapsed(long since, int duration) {
      return ((SystemClock.uptimeMillis() - since) >= duration);
    }

    /**
     * 判断view的可见面积是否达到最小可见百分比
     */
    public boolean isPercentVisible(View view, int minPercent) {
      if (view == null || view.getVisibility() != View.VISIBLE || view.getParent() == null) {
        return false;
      }

      if (!view.getGlobalVisibleRect(visibleRect)) {
        return false;
      }

      long visibleArea = (long) visibleRect.height() * visibleRect.width();
      long totalViewArea = (long) view.getHeight() * view.getWidth();

      if (totalViewArea <= 0) {
        return false;
      }

      return (100 * visibleArea >= (long) minPercent * totalViewArea);
    }
  }

  public interface VisibilityListener {
    void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews);
  }
}
