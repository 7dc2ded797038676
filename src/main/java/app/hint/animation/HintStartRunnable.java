/*
 * When run, starts the progress animator taken from the given HintGuideView through its static
 * accessor; it holds no other state.
 */
package app.hint.animation;

import com.lanvarix.tinter.ui.widget.graphic.HintGuideView;

public class HintStartRunnable implements Runnable {

    public final HintGuideView guideView;

    public HintStartRunnable(HintGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void run() {
        HintGuideView.getProgressAnimator(guideView).start();
    }
}
