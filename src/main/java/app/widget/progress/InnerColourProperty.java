/*
 * Animator property over a check icon's progress, reading the field directly and writing through
 * setProgress; values are boxed floats.
 */
package app.widget.progress;

import android.util.Property;

import com.lanvarix.tinter.ui.widget.progress.ColourView;

public final class InnerColourProperty extends Property {

    public InnerColourProperty(Class type, String name) {
        super(type, name);
    }

    @Override
    public Object get(Object object) {
        return ((ColourView.CheckIcon) object).progress;
    }

    @Override
    public void set(Object object, Object value) {
        ((ColourView.CheckIcon) object).setProgress((float) value);
    }
}
