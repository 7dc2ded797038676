/*
 * Checks that an image Uri from ImageUris goes through the app's Glide setup from end to end.
 * BitmapUtils must give an AppRequestManager, and UriModelLoader must be the first loader
 * registered for the Uri. That loader maps the Uri to a CDN path on the SketchServerRule backend,
 * and a real load then returns a bitmap.
 */
package app.imageload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.request.FutureTarget;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.data.BitmapUtils;
import app.util.ImageUris;
import server.SketchServerRule;

@RunWith(RobolectricTestRunner.class)
public class UriModelLoaderTest {
    @Rule public final SketchServerRule backend = new SketchServerRule();

    @Test
    public void imageUriLoadsFromTheCdn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri preview = ImageUris.imageUri("preview/animals-1.png");
        assertTrue(BitmapUtils.with(context) instanceof AppRequestManager);

        List<ModelLoader<Uri, ?>> loaders = Glide.get(context).getRegistry().getModelLoaders(preview);
        assertTrue(loaders.get(0) instanceof UriModelLoader);
        // The load data's sourceKey is the GlideUrl, so preview/animals-1.png maps to the server
        // URL plus /cdn/preview/animals-1.png.
        GlideUrl url = (GlideUrl) loaders.get(0).buildLoadData(preview, 90, 60, new Options()).sourceKey;
        assertEquals(backend.server.url() + "/cdn/preview/animals-1.png", url.toStringUrl());

        FutureTarget<Bitmap> target = BitmapUtils.with(context).asBitmap().load(preview).submit();
        // Results are delivered on the main looper, so the loop idles it and sleeps briefly to let
        // the fetch threads run, giving up after 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while (!target.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A zero timeout makes get throw at once if the loop above ran out before the load
        // finished.
        assertEquals(90, target.get(0, TimeUnit.MILLISECONDS).getWidth());
    }
}
