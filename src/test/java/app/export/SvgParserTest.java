/*
 * Checks that Sketch.read turns a small SVG into coloured regions, label boxes and outline shapes,
 * and that SvgParser reads SVG number lists. Paths in the block group become items and paths in
 * the line group become the outline. The path in the other group ends up in neither, so there are
 * 3 items and 2 shapes. A third test runs a video export that fails and checks that the exporter
 * clears its encoder and muxer.
 */
package app.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.graphics.RectF;

import com.lanvarix.tinter.database.entities.Creation;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SvgParserTest {
    /**
     * Each item's colour comes from a fill, a stroke or a style fill, and an id of four numbers
     * gives its label box as x, y, width and height.
     */
    private static final String SVG = "<?xml version=\"1.0\"?>"
            + "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 200 100\">"
            + "<g id=\"block\">"
            + "<path id=\"10 20 30 40\" fill=\"#ff0000\" d=\"M0 0h100v100h-100Z\"/>"
            + "<path id=\"110 -5 .5e2 1.5E1\" stroke=\"#00f\" d=\"M100,0 l100,0 0,100 -100,0z\"/>"
            + "<path style=\"stroke-width:1;fill:#00ff00\" d=\"M10 10L20 10L20 20Z\"/>"
            + "</g>"
            + "<g id=\"line\"><path d=\"M0 0H200\"/><path d=\"M0 100H200\"/></g>"
            + "<g id=\"other\"><path d=\"M0 0H5V5Z\"/></g>"
            + "</svg>";

    @Test
    public void readsRegionsWithColoursLabelBoxesAndOutlines() throws IOException {
        Sketch sketch = Sketch.read(new ByteArrayInputStream(SVG.getBytes(StandardCharsets.UTF_8)));

        assertEquals(new RectF(0, 0, 200, 100).toShortString(), sketch.bounds.toShortString());
        assertEquals(3, sketch.items.size());
        assertEquals(0xFFFF0000, sketch.items.get(0).color);
        // The short stroke colour #00f is expanded to 0000ff and given a full alpha, 0xFF0000FF.
        assertEquals(0xFF0000FF, sketch.items.get(1).color);
        assertEquals(0xFF00FF00, sketch.items.get(2).color);
        // The id 10 20 30 40 gives left 10, top 20, right 10 + 30 = 40 and bottom 20 + 40 = 60.
        assertEquals(new RectF(10, 20, 40, 60).toShortString(), sketch.items.get(0).labelBounds.toShortString());
        // The id 110 -5 .5e2 1.5E1 reads as 110, -5, 50 and 15, giving right 160 and bottom 10, so
        // signs, leading dots and exponents all parse.
        assertEquals(new RectF(110, -5, 160, 10).toShortString(), sketch.items.get(1).labelBounds.toShortString());
        // The relative l commands walk from (100,0) by (100,0), (0,100) and (-100,0), so the
        // region spans x 100 to 200 and y 0 to 100.
        assertEquals(new RectF(100, 0, 200, 100).toShortString(), sketch.items.get(1).bounds.toShortString());
        // The vectorId is the id string's hashCode written in base 16, with a leading minus when
        // the hash is negative.
        assertEquals(Integer.toString("10 20 30 40".hashCode(), 16), sketch.items.get(0).vectorId);
        assertEquals(2, sketch.path.shapes.size());
        RectF outline = new RectF();
        sketch.path.toPath().computeBounds(outline, true);
        // The two lines at y 0 and y 100 each run from x 0 to 200, so together their bounds match
        // the view box.
        assertEquals(new RectF(0, 0, 200, 100).toShortString(), outline.toShortString());
    }

    @Test
    public void numbersKeepSignsExponentsAndLeadingDots() {
        // The string 0.5.25 splits at its second dot into 0.5 and .25, the plus in +2 is dropped,
        // and -2.5e-2 becomes -0.025; a delta of 0 demands exact floats.
        assertArrayEquals(new float[]{-1.5f, 2f, 0.5f, 300f, -0.025f, 0.5f, 0.25f},
                SvgParser.parseNumbers("-1.5,+2 .5 3e2 -2.5e-2 0.5.25"), 0f);
    }

    @Test
    public void aFailedVideoExportReleasesItsEncoderAndMuxer() throws Exception {
        Sketch sketch = Sketch.read(new ByteArrayInputStream(SVG.getBytes(StandardCharsets.UTF_8)));
        // The layout is built from an empty Creation and the parsed sketch, and the export asks
        // for video with no watermark.
        Observable<WatermarkExporter.ExportTarget> export = WatermarkExporter.createObservable(
                PaletteLayout.create(new Creation(), sketch, 0f),
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "export"),
                WatermarkExporter.Format.VIDEO, WatermarkExporter.Watermark.NONE);

        // Robolectric's codec gives no input surface, so drawing the first frame fails.
        export.test().assertError(NullPointerException.class);

        // The observable's class exposes its exporter through a public field named exporter, which
        // is read by reflection.
        WatermarkExporter exporter = (WatermarkExporter) export.getClass().getField("exporter").get(export);
        // Both fields are null after the error, which shows the failed export released them and
        // cleared the references.
        assertNull(exporter.encoder);
        assertNull(exporter.muxer);
    }
}
