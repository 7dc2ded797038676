/*
 * Builds a GraphicLayout from a hand-made AttributeSet and checks that the corner radius comes
 * from android:radius and the border paint colour from android:color.
 */
package com.lanvarix.tinter.ui.widget.graphic;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GraphicLayoutTest {

    @Test
    public void radiusAndColourComeFromTheLayoutAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.radius, "30px")
                .addAttribute(android.R.attr.color, "#ff0000")
                .build();
        GraphicLayout layout = new GraphicLayout(RuntimeEnvironment.getApplication(), attrs);

        // A delta of 0 demands exactly 30f, so any scaling or rounding of the dimension would
        // fail.
        assertEquals(30f, layout.cornerRadius, 0f);
        // "#ff0000" parses to opaque red, 0xFFFF0000, which is the value of Color.RED.
        assertEquals(Color.RED, layout.borderPaint.getColor());
    }
}
