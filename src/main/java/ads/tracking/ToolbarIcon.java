/*
 * Each constant pairs an opaque ARGB colour with a GradientDrawable shape, and getDrawable builds
 * a filled drawable from them.
 */
package ads.tracking;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Icons of the browser and video toolbars, drawn in code: one plain shape and colour each.
 */
public enum ToolbarIcon {
    BACKGROUND(0xFF333333, GradientDrawable.RECTANGLE),
    LEFT_ARROW(0xFF4FC3F7, GradientDrawable.OVAL),
    RIGHT_ARROW(0xFF81C784, GradientDrawable.OVAL),
    REFRESH(0xFFFFB74D, GradientDrawable.OVAL),
    CLOSE(0xFFE57373, GradientDrawable.OVAL),
    VIDEO_MUTE(0xFF9E9E9E, GradientDrawable.OVAL),
    VIDEO_UNMUTE(0xFFFFFFFF, GradientDrawable.OVAL),
    CTA_BTN(0xFF1E88E5, GradientDrawable.RECTANGLE);

    public final int color;
    public final int shape;

    ToolbarIcon(int color, int shape) {
        this.color = color;
        this.shape = shape;
    }

    public Drawable getDrawable(Context context) {
        // Builds a new drawable on each call, so changing one icon's bounds or state leaves the
        // other icons alone; the context is unused.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        return drawable;
    }
}
