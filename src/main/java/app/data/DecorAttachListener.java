/*
 * Waits for the decor view to attach before applying the display-cutout mode, because
 * StatusBarUtils.applyCutoutMode needs root window insets.
 */
package app.data;

import android.view.View;
import android.view.Window;

public final class DecorAttachListener implements View.OnAttachStateChangeListener {

    public final Window window;

    public DecorAttachListener(Window window) {
        this.window = window;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Unregistered first so the cutout mode is applied only on the first attach.
        v.removeOnAttachStateChangeListener(this);
        StatusBarUtils.applyCutoutMode(window, v);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }
}
