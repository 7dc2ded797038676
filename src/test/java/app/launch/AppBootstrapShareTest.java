/*
 * Tests AppBootstrap.shareCreation and getShareFile, with native graphics so that bitmaps are
 * really encoded and decoded. Share outcomes come back through CallbackResult.outcome as success
 * or as a code followed by a message. The system share test registers a gallery activity for image
 * SEND intents, so the chooser has a target. It expects a chooser that wraps a SEND intent whose
 * stream is a FileProvider content Uri. A market share with no store app and invalid Data both
 * fail with code 0 and start nothing. getShareFile returns the preview itself, or a watermarked
 * JPEG copy that is reused once made.
 */
package app.launch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.google.common.io.ByteStreams;
import com.lanvarix.tinter.database.entities.Creation;
import com.lanvarix.tinter.model.socials.Data;
import com.lanvarix.tinter.model.socials.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import app.data.CallbackResult;
import welmerio.util.WelmeRioUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppBootstrapShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so each test reads an outcome from a fresh
     * CallbackResult.
     */
    private final CallbackResult result = new CallbackResult();

    @Test
    public void systemShareOpensTheChooserWithTheFileAndSucceeds() throws Exception {
        ComponentName target = new ComponentName("org.example.gallery", "org.example.gallery.Send");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        // The filter matches ACTION_SEND with the default category and any image type, as a share
        // intent for a PNG needs.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);
        // Only a 10-pixel image is needed here, since this test checks the bytes passed on, not
        // the picture.
        File image = png(new File(WelmeRioUtils.getAppDir(), "cache/share.png"), 10);
        Data data = Data.fromFile(image, false, Platform.SYSTEM);

        AppBootstrap.shareCreation(data, Platform.SYSTEM, result);

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is passed as a content Uri under the app's FileProvider authority rather than
        // as a file path.
        assertEquals("content", stream.getScheme());
        assertEquals("com.color365.sketch.fileprovider", stream.getAuthority());
        // Reading through the content resolver shows the provider maps the Uri back to the same
        // file, byte for byte.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), ByteStreams.toByteArray(in));
        }
        assertEquals("image/*", send.getType());
        assertEquals("success", result.outcome);
    }

    @Test
    public void marketPageWithoutAStoreAppReportsItsError() {
        // Data can be null for a market share; the error comes from finding no market activity,
        // not from checking the data.
        AppBootstrap.shareCreation(null, Platform.MARKET, result);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("0 MarketActivity not found.", result.outcome);
    }

    @Test
    public void invalidDataIsRefusedWithCodeZero() {
        // An empty Data is refused before any intent is built, so nothing is started and the code
        // is 0.
        AppBootstrap.shareCreation(new Data(), Platform.QQ, result);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("0 Parameter [data] not valid", result.outcome);
    }

    @Test
    public void shareFileIsThePreviewOrACachedWatermarkedCopy() throws IOException {
        File preview = png(new File(app.getCacheDir(), "preview.png"), 700);
        Creation creation = new Creation();
        creation.preview = Uri.fromFile(preview);

        // Without a watermark, the preview file itself is returned and no copy is made.
        assertEquals(preview, AppBootstrap.getShareFile(creation, false));
        File shared = AppBootstrap.getShareFile(creation, true);

        // The watermarked copy is written to the sketch directory as a JPEG of the same 700-pixel
        // width.
        assertEquals(WelmeRioUtils.getSketchDir(), shared.getParentFile());
        assertTrue(shared.getName().endsWith(".jpg"));
        Bitmap bitmap = BitmapFactory.decodeFile(shared.getPath());
        assertEquals(700, bitmap.getWidth());
        // The watermark box is 127x160 with a 20px margin at this width; the rest stays as it was.
        assertNotEquals(Color.WHITE, bitmap.getPixel(700 - 20 - 60, 700 - 20 - 120));
        // With the box spanning x 553 to 680 and y 520 to 680, the probe at (620, 560) lies inside
        // it and the one at (100, 100) lies well outside.
        assertEquals(Color.WHITE, bitmap.getPixel(100, 100));
        // The cached copy is returned without drawing again, even once the preview is gone.
        assertTrue(preview.delete());
        // The preview is deleted first, so getting the same file back proves the copy was reused
        // rather than drawn again.
        assertEquals(shared, AppBootstrap.getShareFile(creation, true));
        // No .bak file is left beside the copy once it has been written.
        assertFalse(new File(shared.getPath().replace(".jpg", ".bak")).exists());
    }

    /**
     * Creates the parent folders and writes a white square PNG of the given side length.
     */
    private static File png(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
