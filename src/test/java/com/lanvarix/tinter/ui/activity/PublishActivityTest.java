/*
 * Drives PublishActivity under Robolectric against the local backend from SketchServerRule. It
 * covers the replay view, saving and sharing exports, and the next button for coloured templates
 * and free drawings. Each test builds its Creation with finished() or drawing() and starts the
 * screen through open(); for templates, loaded() then waits until the product exists. Work
 * scheduled on RxJava's io scheduler runs on one executor thread, and await() alternates real
 * sleeps with advancing the main looper so results posted back from that thread get delivered.
 * setUp and tearDown reset the creation store, the Rx hooks and the deploy server so no test leaks
 * state into the next.
 */
package com.lanvarix.tinter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.color365.sketch.R;
import com.google.gson.reflect.TypeToken;
import com.lanvarix.tinter.database.entities.Creation;
import com.lanvarix.tinter.model.deploy.Server;
import com.lanvarix.tinter.model.http.Data;
import com.lanvarix.tinter.model.http.DataList;
import com.lanvarix.tinter.model.material.Template;
import com.lanvarix.tinter.ui.widget.button.CompoundProgressButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.data.CreationStore;
import app.data.DeployConfig;
import app.dialog.UnlockDialog;
import app.export.Shape;
import app.export.FinishedPredicate;
import app.export.WatermarkExporter;
import app.hint.animation.AnimatedBitmapDrawable;
import app.net.http.Http;
import app.paint.core.data.GraphicDataLoader;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import server.SketchServerRule;
import welmerio.util.WelmeRioUtils;

/**
 * Native graphics mode makes bitmaps really get drawn, which brightness() needs to read real pixel
 * values; the listed package is also instrumented by Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.umeng")
public class PublishActivityTest {
    /**
     * Local backend for the app's HTTP calls, including the template list that finished() fetches.
     */
    @Rule public final SketchServerRule backend = new SketchServerRule();
    /**
     * Kept so tearDown can pause, stop and destroy the activity; open() overwrites it, so only the
     * most recently opened activity is torn down.
     */
    private ActivityController<PublishActivity> controller;
    /**
     * A single thread runs submitted tasks in order, so a test can block it with a latch and later
     * flush everything queued before by waiting on an empty task.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() {
        CreationStore.reset();
        // From here on, every use of Schedulers.io() in the app runs on the io executor above
        // instead of RxJava's own pool.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io));
    }

    @After
    public void tearDown() throws InterruptedException {
        // Runs ButterKnife's debounce reset, which is static and would otherwise block the next test's clicks.
        shadowOf(Looper.getMainLooper()).idle();
        // Null only if a test never called open().
        if (controller != null) controller.pause().stop().destroy();
        io.shutdown();
        // Waits up to 10 s for queued background work to end before the Rx hooks are removed
        // below.
        io.awaitTermination(10, TimeUnit.SECONDS);
        RxJavaPlugins.reset();
        // Puts the shared deploy config back on the default server so a server chosen during a
        // test doesn't carry over.
        DeployConfig.DeployHolder.instance.applyServer(Server.DEFAULT, false);
        CreationStore.reset();
    }

    @Test
    public void aFinishedColouringOpensWithItsReplayAndACloseButton() throws IOException {
        // Index 0 of the Animals page is turned into a fully coloured creation; loaded() waits for
        // mProduct before any view is checked.
        PublishActivity activity = loaded(open(finished("Animals", 0)));

        assertTrue(activity.mLiveView.getDrawable() instanceof AnimatedBitmapDrawable);
        assertEquals(View.VISIBLE, activity.mSaveVideo.getVisibility());
        assertEquals(View.GONE, activity.mWatermarkClose.getVisibility());
        ImageView close = activity.mAppBar.findViewById(R.id.left_icon);
        // getCreatedFromResId reports which drawable resource the left icon was made from.
        assertEquals(R.mipmap.ic_publish_close, shadowOf(close.getDrawable()).getCreatedFromResId());

        // The app bar's left ripple is the tappable area around that icon.
        activity.mAppBar.mLeftRipple.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savingTheImageWritesTheBadgedJpegToThePicturesFolderAndScansIt() throws IOException {
        PublishActivity activity = loaded(open(finished("Animals", 0)));

        activity.mSaveImage.performClick();
        // The save runs off the main thread; await polls until the written file has been handed to
        // the media scanner.
        await(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());

        // Exactly one path proves a single tap produced a single file.
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals(WelmeRioUtils.getImageDir(), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        assertEquals(Collections.singleton("image/jpeg"), ShadowMediaScannerConnection.getSavedMimeTypes());
        assertTrue(isJpeg(saved));
        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // The DOWNLOAD badge darkens the bottom-right corner compared with the plain export.
        File plain = activity.mProduct.exportImage(WatermarkExporter.Watermark.NONE)
                .filter(FinishedPredicate.INSTANCE).blockingFirst().file;
        // The badged corner must average more than 20 brightness levels, on a 0 to 255 scale,
        // below the same corner of an export with Watermark.NONE. The failure message prints both
        // values.
        assertTrue(brightness(saved) + " vs " + brightness(plain), brightness(saved) < brightness(plain) - 20);
        // The button's loading state must be cleared once the save has finished.
        assertFalse(((CompoundProgressButton) activity.mSaveImage).loading);
    }

    @Test
    public void sharingToQqHandsTheExportedPictureWithTheShareStripToTheShareScreen() throws IOException {
        PublishActivity activity = loaded(open(finished("Animals", 0)));

        activity.findViewById(R.id.share_qq).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QQShareActivity.class.getName(), intent.getComponent().getClassName());
        com.lanvarix.tinter.model.socials.Data data = intent.getParcelableExtra("extra_data");
        assertFalse(data.isVideo());
        File shared = new File(data.mData.getPath());
        // The picture handed to sharing is written to the cache folder under the app dir, not to
        // the pictures folder used by save.
        assertEquals(new File(WelmeRioUtils.getAppDir(), "cache"), shared.getParentFile());
        assertTrue(isJpeg(shared));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the width and height are decoded, without allocating pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shared.getPath(), bounds);
        // The share export has to come out taller than wide.
        assertTrue(bounds.outHeight > bounds.outWidth);
    }

    @Test
    public void aDrawingHidesTheVideoButtonAndSavesItsPictureWithTheBadge() throws IOException {
        PublishActivity activity = open(drawing());
        // The video button is hidden right after open(), with no wait for a product.
        assertEquals(View.GONE, activity.mSaveVideo.getVisibility());

        activity.mSaveImage.performClick();
        await(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());

        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals(WelmeRioUtils.getImageDir(), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        // The source picture is pure white, so the corner would average 255 without a badge;
        // anything under 235 shows the badge darkened it.
        assertTrue(brightness(saved) < 235);
        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextOpensTheFollowingFreeTemplateForPainting() throws IOException {
        PublishActivity activity = loaded(open(finished("Animals", 0)));

        activity.findViewById(R.id.publish_next).performClick();
        // The lookup of the next template is asynchronous here, so the test waits for the screen
        // to finish before reading the started intent.
        await(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaintActivity.class.getName(), next.getComponent().getClassName());
        Creation creation = next.getParcelableExtra(PaintActivity.EXTRA_CREATION);
        // The Animals list starts at animals-1, as ClassifyFragmentTest shows, so next from index
        // 0 lands on animals-2.
        assertEquals("animals-2", creation.id);
    }

    @Test
    public void nextAfterADrawingOpensANewDrawingBoard() throws IOException {
        PublishActivity activity = open(drawing());

        activity.findViewById(R.id.publish_next).performClick();

        // No waiting here: for a drawing, the click finishes the screen at once.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivetroActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void nextToALockedTemplateAsksToUnlockItFirst() throws IOException {
        // The template after index 2, animals-4, is locked, so next has to offer an UnlockDialog
        // for it and keep this screen open.
        PublishActivity activity = loaded(open(finished("Animals", 2)));

        activity.findViewById(R.id.publish_next).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof UnlockDialog);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("animals-4", ((UnlockDialog) ShadowDialog.getLatestDialog()).creation.id);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void nextAfterTheLastTemplateSaysThereIsNoMore() throws IOException {
        // Index 5 is the last Mandala item the backend returns, so next has nothing to move on to.
        PublishActivity activity = loaded(open(finished("Mandala", 5)));

        activity.findViewById(R.id.publish_next).performClick();
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.no_more_material), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPictureThatFailsToLoadStopsTheQueuedSaveAndLaterTapsDoNotSpin() throws Exception {
        // The io thread is held, so the tap below is queued before the load fails.
        CountDownLatch loading = new CountDownLatch(1);
        // This task occupies the only io thread until the latch is released, so anything the
        // activity schedules on io queues behind it.
        io.submit(() -> loading.await(10, TimeUnit.SECONDS));
        Creation creation = drawing();
        // Type 0 with a source file that doesn't exist makes the later picture load fail.
        creation.type = 0;
        creation.source = Uri.parse("graphic.svg:svg/missing.svg");
        PublishActivity activity = open(creation);
        CompoundProgressButton save = (CompoundProgressButton) activity.mSaveImage;
        save.performClick();
        // The tap is accepted while the load is still queued, so the button shows progress.
        assertTrue(save.loading);

        loading.countDown();
        // An empty task submitted now runs only after every earlier io task, so get() returns once
        // the failed load is done.
        io.submit(() -> { }).get();
        // Delivers the failure that was posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(save.loading);
        save.performClick();
        // A second tap after the failure must not start the spinner again.
        assertFalse(save.loading);
    }

    private PublishActivity open(Creation creation) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putExtra("extra.creation", creation);
        // setup() takes the activity through create, start, resume and visible before returning.
        controller = Robolectric.buildActivity(PublishActivity.class, intent).setup();
        return controller.get();
    }

    private static PublishActivity loaded(PublishActivity activity) {
        // mProduct is filled in asynchronously; loaded() returns only once it is set, or fails
        // after await's 15 s limit.
        await(() -> activity.mProduct != null);
        return activity;
    }

    /** A stand-in server template with every region coloured, as the paint screen hands it over. */
    private static Creation finished(String category, int index) throws IOException {
        // Blocks on the first page (offset 0, at most 30 items) of the category; index must fall
        // inside that page, or get() throws.
        Data<DataList<Template>> page = Http.apiRequest("ColorFill.getList")
                .addStringParam("category", category)
                .addLongParam("offset", 0)
                .addLongParam("limit", 30)
                .asyncResp(new TypeToken<Data<DataList<Template>>>() {
                })
                .blockingFirst();
        Creation creation = Creation.fromTemplate(page.res.datas.get(index));
        creation.vectorIds = new ArrayList<>();
        // Lists every shape of the template's sketch as coloured.
        for (Shape shape : GraphicDataLoader.Holder.INSTANCE.loadSketch(creation.source).items) {
            creation.vectorIds.add(shape.vectorId);
        }
        // count and progress are both set to the number of shapes, so progress has reached count.
        creation.count = creation.progress = creation.vectorIds.size();
        return creation;
    }

    /** A finished drawing: a white 700-pixel picture. */
    private static Creation drawing() throws IOException {
        Creation drawing = new Creation();
        drawing.id = "drawing-1";
        // Only id, type and preview are set; the failing-load test changes type and source on its
        // own copy.
        drawing.type = 2;
        drawing.preview = Uri.fromFile(whitePicture());
        return drawing;
    }

    private static File whitePicture() throws IOException {
        // A 700×700 ARGB bitmap filled with white and saved as a lossless PNG.
        Bitmap bitmap = Bitmap.createBitmap(700, 700, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.WHITE);
        // The same file name is used on every call, so each call overwrites the previous picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "drawing.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static boolean isJpeg(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // A JPEG file starts with the start-of-image marker bytes 0xFF 0xD8; both reads
            // short-circuit on the first mismatch.
            return in.read() == 0xFF && in.read() == 0xD8;
        }
    }

    /** Mean brightness of the bottom-right corner, where both watermarks put their badge. */
    private static double brightness(File picture) {
        Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath());
        int width = bitmap.getWidth();
        // The vertical range is scaled by the shorter side, while the horizontal range uses the
        // full width.
        int side = Math.min(width, bitmap.getHeight());
        long sum = 0;
        int count = 0;
        // For a 700×700 picture, x runs from 574 to 671 and y from 518 to 643, giving 98×126 =
        // 12348 pixels.
        for (int x = width * 82 / 100; x < width * 96 / 100; x++) {
            for (int y = side * 74 / 100; y < side * 92 / 100; y++) {
                int pixel = bitmap.getPixel(x, y);
                // Each pixel contributes the integer mean of its three channels, 0 to 255; alpha
                // is ignored.
                sum += (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
                count++;
            }
        }
        // Divides by zero when the region is empty; a picture under two pixels wide gives an empty
        // x range.
        return (double) sum / count;
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Fails once 15 s of real time have passed; the check runs before each wait, so a
            // condition that is already true returns at once.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Each round runs main-looper tasks due within the next 50 ms of simulated time, so
            // both results posted from the io thread and delayed UI work move forward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
