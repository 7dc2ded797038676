/*
 * Animator property for a view's uniform scale: reading returns the larger of the X and Y scales,
 * and writing sets both to the same float.
 */
package app.widget.animation;

import android.util.Property;
import android.view.View;

public final class ScaleProperty extends Property {

    public ScaleProperty(Class type, String name) {
        super(type, name);
    }

    @Override
    public Object get(Object object) {
        final View view = (View) object;
        return Math.max(view.getScaleX(), view.getScaleY());
    }

    @Override
    public void set(Object object, Object value) {
        final View view = (View) object;
        // The value must be a Float; any other boxed type throws ClassCastException.
        final float scale = (float) value;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
