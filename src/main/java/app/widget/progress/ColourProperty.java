/*
 * Animator property that reads and writes a ColourView's progress through its static accessors;
 * set expects a Float value.
 */
package app.widget.progress;

import android.util.Property;

import com.lanvarix.tinter.ui.widget.progress.ColourView;

public final class ColourProperty extends Property {

    public ColourProperty(Class type, String name) {
        super(type, name);
    }

    @Override
    public Object get(Object object) {
        return ColourView.getProgress((ColourView) object);
    }

    @Override
    public void set(Object object, Object value) {
        ColourView.applyProgress((ColourView) object, (float) value);
    }
}
