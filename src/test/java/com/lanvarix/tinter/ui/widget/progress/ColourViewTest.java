/*
 * Checks that ColourView builds its tick path when full progress is set before the view has a
 * size, so the tick must be made when layout later gives it 100 by 100.
 */
package com.lanvarix.tinter.ui.widget.progress;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColourViewTest {

    @Test
    public void aCompletedColourBoundBeforeItsSizeShowsTheTick() {
        ColourView view = new ColourView(RuntimeEnvironment.getApplication());
        // At this point the view has no size yet; progress 1 is the completed state.
        view.animateProgress(1, false);
        view.layout(0, 0, 100, 100);

        assertFalse(view.checkIcon.completedPath.isEmpty());
    }
}
