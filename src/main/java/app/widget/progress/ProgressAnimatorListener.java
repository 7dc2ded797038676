/*
 * When an animation ends, notifies the progress view's listener, if one is set, that this view has
 * finished; the listener is looked up twice, once for the check and once for the call.
 */
package app.widget.progress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lanvarix.tinter.ui.widget.progress.GraphicProgressView;

public class ProgressAnimatorListener extends AnimatorListenerAdapter {

    public final GraphicProgressView progressView;

    public ProgressAnimatorListener(GraphicProgressView progressView) {
        this.progressView = progressView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (GraphicProgressView.getListener(progressView) != null) {
            GraphicProgressView.getListener(progressView).onAnimationFinished(progressView);
        }
    }
}
