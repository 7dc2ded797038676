/*
 * Robolectric tests that drive PaintActivity from start to finish. Each test builds a Creation,
 * either from the first template that a local SketchServer lists or from an SVG written to the
 * cache dir, and opens it through open(). It then taps picture points, which are mapped to the
 * screen through the view's private image matrix, and advances the main looper. Every io-scheduler
 * task runs in order on one executor, so tearDown can drain saves made on leaving before it resets
 * RxJava, stops the server and restores the default deploy config. CreationStore is reset before
 * and after each test so no test sees another's creations.
 */
package com.lanvarix.tinter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lanvarix.tinter.database.entities.Creation;
import com.lanvarix.tinter.graphic.Colour;
import com.lanvarix.tinter.model.deploy.Server;
import com.lanvarix.tinter.model.http.Data;
import com.lanvarix.tinter.model.http.DataList;
import com.lanvarix.tinter.model.material.Template;
import com.lanvarix.tinter.model.material.Unlockable;
import com.lanvarix.tinter.ui.widget.graphic.GraphicView;
import com.lanvarix.tinter.ui.widget.progress.ColourView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.data.CreationCache;
import app.data.CreationStore;
import app.data.DeployConfig;
import app.dialog.UnlockDialog;
import app.hint.animation.ZoomView;
import app.net.http.Http;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import server.SketchServer;

@RunWith(RobolectricTestRunner.class)
public class PaintActivityTest {
    /**
     * Set only by template(); tearDown stops it when it is non-null.
     */
    private SketchServer server;
    /**
     * Holds the activity currently open; a test that destroys the activity itself sets this to
     * null so tearDown does not drive the lifecycle a second time.
     */
    private ActivityController<PaintActivity> controller;
    /** The io scheduler's thread for this test, so that tearDown can wait for a save on leaving. */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() {
        CreationStore.reset();
        // Every Schedulers.io() call now gets a scheduler backed by the single executor, so
        // background work runs in submit order. Submitting an empty task and waiting on it
        // therefore proves that all earlier io work has finished.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io));
    }

    @After
    public void tearDown() throws InterruptedException {
        // Destroying first lets any save started on pause or stop reach the executor; shutdown
        // then accepts no new tasks, and awaitTermination waits up to 10 s for queued ones.
        if (controller != null) controller.pause().stop().destroy();
        io.shutdown();
        io.awaitTermination(10, TimeUnit.SECONDS);
        RxJavaPlugins.reset();
        if (server != null) server.stop();
        // Undoes the unlock settings applied by tappingALockedColourOpensTheUnlockDialog so they
        // cannot reach later tests.
        DeployConfig.DeployHolder.instance.applyServer(Server.DEFAULT, false);
        CreationStore.reset();
    }

    @Test
    public void fillingEveryRegionOfAColourMovesThePaletteOn() throws IOException {
        PaintActivity activity = open(Creation.fromTemplate(template()));
        GraphicView view = activity.mGraphicRender;
        GraphicView.ColourAdapter palette = view.getColourAdapter();
        // progressView.max is the region count; 6 or 9 means two or three full rows of the
        // 3-column grid that tapEveryCell assumes.
        int regions = (int) activity.progressView.max;
        assertTrue(regions == 6 || regions == 9);
        assertEquals(0, activity.progressView.progress);
        Colour first = (Colour) palette.items.get(0);
        int colours = palette.getItemCount();
        // The first palette row starts selected, so the taps below paint with the first colour and
        // fill only that colour's regions.
        assertTrue(row(activity, 0).isSelected());

        tapEveryCell(view, regions);
        // The view is drawn once into an off-screen bitmap of its own size before the palette is
        // checked.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));

        // Only the first colour is finished: the palette loses exactly that entry, progress equals
        // its region count (first.total), and selection moves to the new row 0, whose number is
        // now the next colour's.
        assertEquals(colours - 1, palette.getItemCount());
        assertFalse(palette.items.contains(first));
        assertEquals(first.total, activity.progressView.progress);
        assertTrue(row(activity, 0).isSelected());
        assertEquals(((Colour) palette.items.get(0)).getNumber(), row(activity, 0).number);
    }

    @Test
    public void colouringTheLastRegionOpensThePublishScreen() throws IOException {
        Creation creation = Creation.fromTemplate(template());
        PaintActivity activity = open(creation);
        int regions = (int) activity.progressView.max;
        int colours = activity.mGraphicRender.getColourAdapter().getItemCount();

        // Each pass fills the regions of the selected colour, and finishing a colour selects the
        // next, so `colours` passes complete every region.
        for (int i = 0; i < colours; i++) tapEveryCell(activity.mGraphicRender, regions);

        // The activity finishes and starts the next screen only after the work on the last region,
        // so this polls instead of asserting at once.
        await(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());
        Creation published = next.getParcelableExtra(PaintActivity.EXTRA_CREATION);
        assertEquals(creation.id, published.id);
        assertEquals(regions, published.progress);
        assertEquals(regions, published.count);
        assertTrue(new File(published.preview.getPath()).length() > 0);
    }

    @Test
    public void leavingSavesThePaintedRegionsAndReopeningRestoresThem() throws IOException {
        Template template = template();
        PaintActivity activity = open(Creation.fromTemplate(template));
        int regions = (int) activity.progressView.max;
        Colour first = (Colour) activity.mGraphicRender.getColourAdapter().items.get(0);
        tapEveryCell(activity.mGraphicRender, regions);

        // Destroying the activity saves its progress in the background; controller is cleared
        // because the lifecycle has already been run to its end.
        controller.pause().stop().destroy();
        controller = null;
        // Polls until the cache holds this template's creation with progress equal to the regions
        // painted, meaning the save has finished.
        await(() -> {
            Creation saved = CreationCache.CreationCacheHolder.instance.getCreation(template.id);
            return saved != null && saved.progress == first.total;
        });
        // Rebuilding from the same template yields the saved state: the full region count, one
        // vector id per painted region, and a written preview.
        Creation saved = Creation.fromTemplate(template);
        assertEquals(regions, saved.count);
        assertEquals(first.total, saved.vectorIds.size());
        assertTrue(new File(saved.preview.getPath()).length() > 0);

        // Reopening restores the progress and leaves the finished colour out of the palette.
        PaintActivity reopened = open(saved);
        assertEquals(first.total, reopened.progressView.progress);
        List<?> colours = reopened.mGraphicRender.getColourAdapter().items;
        assertFalse(colours.contains(first));
    }

    @Test
    public void finishingAColourWhoseRowIsOffScreenSelectsTheNextColour() throws IOException {
        StringBuilder blocks = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            // Block i spans x = i*100 to i*100+100 and has the fill 0x101010*(i+1), so all twelve
            // differ, e.g. i=0 gives #101010 and i=11 gives #c0c0c0.
            blocks.append(String.format("<path id=\"%d 40 20 20\" fill=\"#%06x\" d=\"M%d 0h100v100h-100z\"/>",
                    i * 100 + 40, 0x101010 * (i + 1), i * 100));
        }
        Creation creation = new Creation();
        creation.id = "twelve-colours";
        creation.source = Uri.fromFile(svg("twelve-colours", 1200, blocks.toString()));
        PaintActivity activity = open(creation);
        // Selects row 11 while it is on screen, then scrolls back so that row 0 is bound but not
        // selected.
        activity.mPaintColor.scrollToPosition(11);
        idle(100);
        row(activity, 11).performClick();
        activity.mPaintColor.scrollToPosition(0);
        idle(100);
        assertFalse(row(activity, 0).isSelected());

        // The picture is 1200 units wide and drawn 5000 wide, so one unit is about 4.17 px; x=1150
        // is the middle of the last block, which has row 11's colour.
        float unit = 5000f / 1200;
        tap(activity.mGraphicRender, 1150 * unit, 50 * unit);
        // The first tap only zooms in, so a second tap is needed to fill; idle(2000) lets the fill
        // run to its end.
        tap(activity.mGraphicRender, 1150 * unit, 50 * unit);
        idle(2000);

        // The finished colour leaves the palette (12 to 11), and row 0 becomes selected even
        // though the finished row was off screen.
        assertEquals(11, activity.mGraphicRender.getColourAdapter().getItemCount());
        assertTrue(row(activity, 0).isSelected());
        assertEquals(1, activity.progressView.progress);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTapShowsTheFillGrowingInTheRegionsColour() throws IOException {
        Creation creation = new Creation();
        creation.id = "two-reds";
        creation.source = Uri.fromFile(svg("two-reds", 200,
                "<path id=\"40 40 20 20\" fill=\"#ff0000\" d=\"M0 0h100v100h-100z\"/>"
                        + "<path id=\"140 40 20 20\" fill=\"#ff0000\" d=\"M100 0h100v100h-100z\"/>"));
        // The picture is 200 units wide and drawn 5000 wide, so 25 px per unit; picture point (20,
        // 80) lies inside the left block.
        GraphicView view = open(creation).mGraphicRender;
        // On a picture with nothing painted the first tap only zooms in.
        tap(view, 20 * 25, 80 * 25);
        // Paused frames keep the fill from running to its end while the tap idles; it is set halfway.
        ShadowChoreographer.setPaused(true);
        tap(view, 20 * 25, 80 * 25);
        // Reads the running fill through GraphicView's private activeAnimation field and moves it
        // to half its duration.
        ValueAnimator fill = fill(view);
        fill.setCurrentPlayTime(fill.getDuration() / 2);

        float[] point = {20 * 25, 80 * 25};
        // Maps the tapped picture point to view coordinates; halfway through the fill, the pixel
        // under the tap must already show the region's red.
        imageMatrix(view).mapPoints(point);
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        assertEquals(Color.RED, shown.getPixel((int) point[0], (int) point[1]));
    }

    @Test
    public void aTemplateThatFailsToLoadKeepsThePreviewAndTheScreenStillSavesAndLeaves() throws Exception {
        // Collects RxJava errors that would otherwise go to the global handler; the test requires
        // that the failed load adds none.
        List<Throwable> unhandled = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        Creation creation = new Creation();
        creation.id = "missing";
        // A source URI that names no existing file, so loading the template fails.
        creation.source = Uri.parse("graphic.svg:svg/missing.svg");
        // Built directly instead of with open(), because open() waits for palette rows that never
        // appear when loading fails.
        controller = Robolectric.buildActivity(PaintActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaintActivity.class)
                        .putExtra(PaintActivity.EXTRA_CREATION, creation)).setup();
        PaintActivity activity = controller.get();
        // Waiting on an empty io task drains the failed load; idle(100) then delivers its result
        // on the main thread.
        io.submit(() -> { }).get();
        idle(100);

        // Pausing starts the save, and the empty io task waits until it has run before the back
        // button is clicked.
        controller.pause();
        io.submit(() -> { }).get();
        activity.mAppBar.mLeftRipple.performClick();

        // After the failure the preview stays visible, the palette stays empty, no error escapes,
        // and the back button still finishes the activity.
        assertEquals(View.VISIBLE, activity.mSharedElement.getVisibility());
        assertEquals(0, activity.mGraphicRender.getColourAdapter().getItemCount());
        assertTrue(unhandled.isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingALockedColourOpensTheUnlockDialog() throws IOException {
        Server config = new Server();
        // Turns on colouring unlock with one trial colour; with UNLOCK_WATCH_AD on the creation,
        // the blue region tapped below needs unlocking.
        config.androidColoringUnlock = true;
        config.androidTrialColorNumber = 1;
        DeployConfig.DeployHolder.instance.applyServer(config, false);
        Creation creation = new Creation();
        creation.id = "locked-template";
        creation.unlockType = Unlockable.UNLOCK_WATCH_AD;
        creation.source = Uri.fromFile(svg("two-colours", 200,
                "<path id=\"40 40 20 20\" fill=\"#ff0000\" d=\"M0 0h100v100h-100z\"/>"
                        + "<path id=\"140 40 20 20\" fill=\"#0000ff\" d=\"M100 0h100v100h-100z\"/>"));
        PaintActivity activity = open(creation);
        GraphicView view = activity.mGraphicRender;

        // Selects the second row, then taps the middle of the right block (150, 50) twice, since
        // the first tap only zooms.
        row(activity, 1).performClick();
        assertTrue(row(activity, 1).isSelected());
        tap(view, 150 * 25, 50 * 25);
        tap(view, 150 * 25, 50 * 25);

        assertTrue(ShadowDialog.getLatestDialog() instanceof UnlockDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle(1000);
        // After the dialog opens and idle(1000), progress is still 0, so the locked region was not
        // filled.
        assertEquals(0, activity.progressView.progress);
    }

    private PaintActivity open(Creation creation) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaintActivity.class)
                .putExtra(PaintActivity.EXTRA_CREATION, creation);
        controller = Robolectric.buildActivity(PaintActivity.class, intent).setup();
        PaintActivity activity = controller.get();
        // Waits until the palette has items and the RecyclerView has laid out rows, because row()
        // needs bound view holders.
        await(() -> activity.mGraphicRender.getColourAdapter().getItemCount() > 0
                && activity.mPaintColor.getChildCount() > 0);
        return activity;
    }

    /** A template file of one row of regions, width units wide and 100 high, with a line across its top. */
    private static File svg(String name, int width, String blocks) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".svg");
        // FileWriter replaces any earlier file of the same name; the line group's path covers the
        // top unit across the whole width.
        try (Writer out = new FileWriter(file)) {
            out.write("<svg viewBox=\"0 0 " + width + " 100\"><g id=\"block\">" + blocks
                    + "</g><g id=\"line\"><path d=\"M0 0h" + width + "v1h-" + width + "z\"/></g></svg>");
        }
        return file;
    }

    /** The first Animals template, listed by the stand-in server, which then also serves its files. */
    private Template template() throws IOException {
        // Assigned to the field so that tearDown stops the server.
        server = SketchServer.start(false);
        // blockingFirst waits for the list response on the calling thread; datas.get(0) throws if
        // the list is empty.
        Data<DataList<Template>> page = Http.apiRequest("ColorFill.getList")
                .addStringParam("category", "Animals")
                .addLongParam("offset", 0)
                .addLongParam("limit", 20)
                .asyncResp(new TypeToken<Data<DataList<Template>>>() {
                })
                .blockingFirst();
        return page.res.datas.get(0);
    }

    private static ColourView row(PaintActivity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so tests
        // scroll a row into view before calling this.
        return activity.mPaintColor.findViewHolderForAdapterPosition(position).itemView
                .findViewById(com.color365.sketch.R.id.paint_color);
    }

    /**
     * Taps the middle of every 100-unit cell of the stand-in's 3-column grid (drawn 5000 wide). On a
     * picture with nothing painted the first tap only zooms in, so it is made on the first cell twice.
     */
    private static void tapEveryCell(GraphicView view, int regions) {
        // A cell is about 1666.7 px; region i sits at column i%3 and row i/3, e.g. i=4 gives
        // (2500, 2500).
        float cell = 5000f / 3;
        tap(view, cell / 2, cell / 2);
        for (int i = 0; i < regions; i++) {
            tap(view, (i % 3 + 0.5f) * cell, (i / 3 + 0.5f) * cell);
        }
        // Lets the fill animations of all the taps run to their end.
        idle(2500);
    }

    /** A finger tap on the screen point that shows the picture's point (x, y). */
    private static void tap(GraphicView view, float x, float y) {
        float[] point = {x, y};
        // The matrix carries the current zoom and pan, so taps still hit the same picture point
        // after the first tap zooms in.
        imageMatrix(view).mapPoints(point);
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, point[0], point[1], 0));
        // The up event follows the down by 40 ms; idle(400) then runs the tap handling posted on
        // the main looper.
        idle(400);
    }

    static Matrix imageMatrix(GraphicView view) {
        try {
            // Reads the private field declared on ZoomView; any reflection failure becomes an
            // AssertionError, so the test fails.
            Field field = ZoomView.class.getDeclaredField("imageMatrix");
            field.setAccessible(true);
            return (Matrix) field.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static ValueAnimator fill(GraphicView view) {
        try {
            Field field = GraphicView.class.getDeclaredField("activeAnimation");
            field.setAccessible(true);
            return ((GraphicView.PaintAnimation) field.get(view)).animator;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis, running the tasks and animation frames that
        // fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void await(BooleanSupplier condition) {
        // The 10 s limit is measured in real time, not in looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Sleeping gives background threads real time to progress, and idle(50) then
                // delivers their results on the main thread.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(50);
        }
    }
}
