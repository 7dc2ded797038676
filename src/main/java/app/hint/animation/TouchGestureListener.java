/*
 * Touch listener that feeds every motion event on a view to a ScaleGestureDetector and then
 * consumes the event. The scale listener accepts each pinch begin and does nothing else, so this
 * class never invokes the stored GestureCallback. That callback is only exposed through
 * getListener.
 */
package app.hint.animation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Events from a touch screen.
 *
 */
public final class TouchGestureListener implements View.OnTouchListener {

    public final GestureCallback listener;
    public ScaleGestureDetector detector;

    public static GestureCallback getListener(TouchGestureListener gesture) {
        return gesture.listener;
    }

    public interface GestureCallback {
        /**
         * A drag event has occurred.
         */
        void onDrag(float diffX, float diffY);

        void onScale(float focusX, float focusY, float scale);

        void onDown(float x, float y);

        void onUp(float x, float y);
    }

    public TouchGestureListener(@NonNull final Context context, @NonNull GestureCallback listener) {
        this.listener = listener;

        // The constructor ignores its holder argument, so null is passed.
        final ScaleListener resultListener = new ScaleListener(null);
        detector = new ScaleGestureDetector(context, resultListener);
    }

    final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public ScaleListener(EmptyHolder holder) {
        }

        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector keep tracking the pinch after it begins.
            return true;
        }

        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(final View v, final MotionEvent ev) {
        detector.onTouchEvent(ev);
        // Returning true consumes every event, so the view goes on receiving the rest of each
        // gesture.
        return true;
    }
}
