/*
 * A Runnable bound to one hint view that starts a timed hint animation on it and leaves the end of
 * that animation to the view's own stop runnable.
 */
package app.hint.animation;

import com.lanvarix.tinter.ui.widget.graphic.GraphicHintView;

public class GraphicHintStartRunnable implements Runnable {

    public final GraphicHintView hintView;

    public GraphicHintStartRunnable(GraphicHintView view) {
        this.hintView = view;
    }

    @Override
    public void run() {
        // Marks the view as animating, then posts the stop runnable to run 5000 ms later on the
        // view's handler.
        GraphicHintView.updateAnimating(hintView, true);
        hintView.postDelayed(GraphicHintView.getStopRunnable(hintView), 5000);
    }
}
