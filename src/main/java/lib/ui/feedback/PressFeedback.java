/*
 * Shrinks a view to 95% and dims it to 80% opacity while pressed, then restores both on release.
 * It keeps no state of its own.
 */
package lib.ui.feedback;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Press feedback for custom buttons: shrinks and dims slightly while pressed.
 */
public final class PressFeedback {
    private PressFeedback() {
    }

    public static void onPressedChanged(@NonNull View view, boolean pressed) {
        // Each call starts a 100 ms animation from the view's current scale and alpha. A release
        // in mid-shrink therefore reverses from wherever the view has reached.
        view.animate()
                .scaleX(pressed ? 0.95f : 1f)
                .scaleY(pressed ? 0.95f : 1f)
                .alpha(pressed ? 0.8f : 1f)
                .setDuration(100)
                .start();
    }
}
