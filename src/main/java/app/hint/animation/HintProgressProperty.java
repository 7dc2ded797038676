/*
 * Exposes a HintGuideView's float progress as an integer on a scale of five. get multiplies by 5
 * and rounds, and set divides by 5. An animator value of 3 sets progress 0.6, which reads back as
 * 3.
 */
package app.hint.animation;

import android.util.Property;

import com.lanvarix.tinter.ui.widget.graphic.HintGuideView;

/**
 * A property to manage animating HintGuideView step progress
 */
public final class HintProgressProperty extends Property<HintGuideView, Integer> {

    public HintProgressProperty(Class<Integer> type, String name) {
        super(type, name);
    }

    @Override
    public Integer get(HintGuideView object) {
        return Math.round(HintGuideView.getProgress(object) * 5.0F);
    }

    @Override
    public void set(HintGuideView object, Integer value) {
        object.setProgress(value.intValue() / 5.0F);
    }
}
