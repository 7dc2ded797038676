/*
 * Ties the guide's supporting effects to its animation. On start it slides the parent view to
 * translationX 0 and starts the frames. On end it slides the parent left by its own width and
 * stops the frames; when the guide is available and DeployConfig allows hint fetching, it also
 * posts the guide's hint runnable again. A null parent or null frames are skipped.
 */
package app.hint.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.data.DeployConfig;
import com.lanvarix.tinter.ui.widget.graphic.HintGuideView;

public class HintAnimatorListener extends AnimatorListenerAdapter {

    public final HintGuideView guideView;

    public HintAnimatorListener(HintGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (HintGuideView.getParentView(guideView) != null) {
            HintGuideView.getParentView(guideView).animate()
                    .translationX(-HintGuideView.getParentView(guideView).getWidth())
                    .start();
        }
        if (HintGuideView.getFrames(guideView) != null) {
            HintGuideView.getFrames(guideView).stop();
        }

        if( HintGuideView.isAvailable(guideView) && DeployConfig.DeployHolder.instance.shouldFetchHint()) {
            // 60000 ms, so the hint runnable runs one minute after this animation ends.
            guideView.postDelayed(HintGuideView.getHintRunnable(guideView), 60000L);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (HintGuideView.getParentView(guideView) != null) {
            HintGuideView.getParentView(guideView).animate()
                    .translationX(0f)
                    .start();
        }
        if (HintGuideView.getFrames(guideView) != null) {
            HintGuideView.getFrames(guideView).start();
        }
    }
}
