/*
 * Adapts a Runnable to a ValueAnimator update listener, so per-frame work can be written as a
 * plain Runnable.
 */
package app.common.base.ui.widget.graphic;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

/**
 * Runs the given runnable on every animation frame.
 */
public class RunnableUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    @NonNull public final Runnable runnable;

    public RunnableUpdateListener(@NonNull Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator is not passed on, so the runnable must read any animated value by itself.
        runnable.run();
    }
}
