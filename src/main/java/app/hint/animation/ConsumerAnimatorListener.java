/*
 * Animator listener that, when an animation ends, passes the given paint animation to the callback
 * if one was supplied; a cancelled Animator also reports its end, so the callback fires then too.
 */
package app.hint.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.core.util.Consumer;

import com.lanvarix.tinter.ui.widget.graphic.GraphicView;

public class ConsumerAnimatorListener extends AnimatorListenerAdapter {

    public final GraphicView.PaintAnimation target;
    public final Consumer callback;

    public ConsumerAnimatorListener(GraphicView.PaintAnimation target, Consumer callback) {
        this.target = target;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (callback != null) {
            callback.accept(target);
        }
    }
}
