/*
 * Checks that a template's layout loaded through GraphicDataLoader's singleton comes back the same
 * once the SketchServerRule backend is stopped. Both loads go through the load helper at a width
 * of 5000. CreationStore is reset before and after each test, so a sketch kept by another test is
 * never what the second load reads.
 */
package app.paint.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvarix.tinter.database.entities.Creation;
import com.lanvarix.tinter.model.material.Template;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.CreationStore;
import app.export.PaletteLayout;
import io.reactivex.Observable;
import server.SketchServerRule;

@RunWith(RobolectricTestRunner.class)
public class GraphicDataLoaderTest {
    @Rule public final SketchServerRule backend = new SketchServerRule();

    @Before
    public void setUp() {
        CreationStore.reset();
    }

    @After
    public void tearDown() {
        CreationStore.reset();
    }

    @Test
    public void aGzippedTemplateIsFetchedOnceAndThenReadFromTheKeptSketch() {
        Template template = new Template();
        template.id = "animals-2";
        template.imgSign = "svg/animals-2.svg";
        template.previewImg = "preview/animals-2.png";
        Creation creation = Creation.fromTemplate(template);

        PaletteLayout fetched = load(creation);
        // With the server stopped, the second load has only what the first one kept to work from.
        backend.server.stop();
        PaletteLayout kept = load(creation);

        assertTrue(fetched.itemCount == 6 || fetched.itemCount == 9);
        assertEquals(5000f, fetched.bounds.width(), 0.01f);
        assertEquals(fetched.itemCount, kept.itemCount);
        assertEquals(fetched.colours, kept.colours);
        assertEquals(fetched.bounds, kept.bounds);
        assertEquals(fetched.colourMap.get(fetched.firstColour()).get(0).labelBounds,
                kept.colourMap.get(kept.firstColour()).get(0).labelBounds);
    }

    private static PaletteLayout load(Creation creation) {
        // blockingFirst waits for the first emitted layout. 5000 is the width it is laid out at,
        // which the bounds width assertion expects back to within 0.01.
        return Observable.wrap(GraphicDataLoader.Holder.INSTANCE.load(creation, 5000f)).blockingFirst();
    }
}
