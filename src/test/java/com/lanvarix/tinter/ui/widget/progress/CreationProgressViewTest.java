/*
 * Draws a CreationProgressView at one of four into a real bitmap and checks that it is not
 * complete. It then samples the ring at two opposite 45° points to see which one the progress arc
 * covers.
 */
package com.lanvarix.tinter.ui.widget.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationProgressViewTest {

    @Test
    public void oneOfFourIsNotCompleteAndItsArcCoversTheFirstQuarter() {
        CreationProgressView view = new CreationProgressView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 100, 100);
        // One of four gives a quarter arc; the samples below assume it starts at twelve o'clock
        // and runs clockwise to three.
        view.setProgress(1, 4);
        assertFalse(view.isComplete());

        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // On the ring: half past one o'clock is in the arc, half past seven is not.
        float offset = view.arcBounds.width() / 2 * (float) Math.sqrt(0.5);
        // An exact colour match needs opaque paints and a sample point inside the stroke, where
        // anti-aliasing does not blend the edge.
        assertEquals(view.progressPaint.getColor(), shown.getPixel((int) (50 + offset), (int) (50 - offset)));
        assertEquals(view.ringPaint.getColor(), shown.getPixel((int) (50 - offset), (int) (50 + offset)));
    }
}
