/*
 * Robolectric tests of PrivetroActivity's drawing board with native graphics, so the PaintView
 * bitmap holds real pixels. Each test opens the activity through open(), drags a horizontal stroke
 * along row Y from x=20 to 200, and samples pixel (100, Y), which the stroke covers, to check
 * brush colour, stroke width, undo and redo, the eraser and saving. The io scheduler is replaced
 * by trampoline, so saves run on the calling thread and are done before the next line, and
 * tearDown restores the defaults. Dialogs are answered through the latest AlertDialog, and the
 * main looper is idled after each click so posted work completes.
 */
package com.lanvarix.tinter.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AlertDialog;

import com.lanvarix.tinter.database.entities.Creation;
import com.privetro.drawboard.ui.widget.PickerColorView;
import com.privetro.drawboard.ui.widget.drawingboard.PaintView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import com.lanvarix.tinter.database.AppDatabase;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivetroActivityTest {
    /**
     * The row every stroke follows and pixel() samples.
     */
    private static final int Y = 100;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static PrivetroActivity open(Creation creation) {
        // A null creation opens a blank sheet; a saved one reopens with its image.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("extra.creation", creation);
        ActivityController<PrivetroActivity> controller =
                Robolectric.buildActivity(PrivetroActivity.class, intent).setup();
        // Runs the work posted during startup so views are ready when the test starts.
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    private static void stroke(PaintView view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, Y, 0));
        // Eighteen move events 10 px apart, all with the same timestamp.
        for (int x = 30; x <= 200; x += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, Y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, Y, 0));
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the tap callback, which comes after the double-tap timeout.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
    }

    private static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // button is a DialogInterface constant such as BUTTON_POSITIVE.
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static int pixel(PrivetroActivity activity) {
        return activity.mPaintView.getBitmap().getPixel(100, Y);
    }

    @Test
    public void brushAndPickedColourPaintTheStroke() {
        PrivetroActivity activity = open(null);
        click(activity.mToolBrush);
        // The brush icon opens the brush list; its second brush is picked.
        click(activity.mBrushLayout.brushIcon);
        // The brush view's child tag is the brush value that the activity adopts when the child is
        // clicked.
        click(activity.mBrushLayout.brushView.getChildAt(1));
        assertEquals(activity.mBrushLayout.brushView.getChildAt(1).getTag(), activity.brush);
        // The colour dot opens the picker; a tap on its first swatch picks that shade.
        click(activity.mBrushLayout.colorRound);
        View picker = activity.mBrushLayout.colorLayout;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        // The colour is read back from the picker after the tap, so the test does not rely on any
        // fixed swatch value.
        int picked = activity.mBrushLayout.colorLayout.getColor();
        assertEquals(View.VISIBLE, activity.mBrushLayout.adjustLayout.getVisibility());

        stroke(activity.mPaintView);

        assertEquals(picked, pixel(activity));
        // A drawing status of 1 follows a stroke; a new blank sheet reports 0.
        assertEquals(1, activity.mPaintView.getDrawingStatus());
    }

    @Test
    public void pickerTapsSelectTheCellUnderTheFingerAndRedraw() {
        PrivetroActivity activity = open(null);
        click(activity.mToolBrush);
        click(activity.mBrushLayout.colorRound);
        PickerColorView picker = activity.mBrushLayout.colorLayout;
        // The right edge of the first strip.
        tap(picker, picker.stripWidth - 1, picker.dividerStart + 5);
        assertEquals(0, picker.selectedRowIndex);

        // A listener that keeps the picker shown; the middle of the second swatch.
        picker.setOnPickerColorListener(color -> { });
        // Clears the invalidation flag so that wasInvalidated reflects only the next tap.
        shadowOf(picker).clearWasInvalidated();
        // swatchWidth * 1.5 is the middle of swatch index 1.
        tap(picker, picker.swatchWidth * 1.5f, 5);
        assertEquals(1, picker.selectedColorIndex);
        assertTrue(shadowOf(picker).wasInvalidated());
    }

    @Test
    public void sizeSeekBarSetsTheStrokeWidth() {
        PrivetroActivity activity = open(null);
        activity.mBrushLayout.seekBar.setProgress(100);
        stroke(activity.mPaintView);
        // At progress 100 the stroke is wide enough to colour 4 px below its centre line.
        assertNotEquals(Color.WHITE, activity.mPaintView.getBitmap().getPixel(100, Y + 4));

        // Undo removes the wide stroke first, so the white check below sees only the thin stroke
        // drawn at progress 0.
        click(activity.mToolUndo);
        activity.mBrushLayout.seekBar.setProgress(0);
        stroke(activity.mPaintView);
        assertEquals(Color.WHITE, activity.mPaintView.getBitmap().getPixel(100, Y + 4));
    }

    @Test
    public void undoThenRedoRestoresTheStrokeAndTheToolStates() {
        PrivetroActivity activity = open(null);
        stroke(activity.mPaintView);
        int drawn = pixel(activity);
        assertNotEquals(Color.WHITE, drawn);
        // With one stroke, undo is enabled and redo is not; each click swaps the two states.
        assertTrue(activity.mToolUndo.isEnabled());
        assertFalse(activity.mToolRedo.isEnabled());

        click(activity.mToolUndo);
        assertEquals(Color.WHITE, pixel(activity));
        assertFalse(activity.mToolUndo.isEnabled());
        assertTrue(activity.mToolRedo.isEnabled());

        click(activity.mToolRedo);
        assertEquals(drawn, pixel(activity));
        assertTrue(activity.mToolUndo.isEnabled());
        assertFalse(activity.mToolRedo.isEnabled());
    }

    @Test
    public void eraserClearsTheStroke() {
        PrivetroActivity activity = open(null);
        stroke(activity.mPaintView);
        click(activity.mToolEraser);
        assertEquals(View.VISIBLE, activity.mEraserLayout.getVisibility());

        stroke(activity.mPaintView);

        assertEquals(Color.WHITE, pixel(activity));
    }

    @Test
    public void savedDrawingIsATypeTwoCreationThatReopensWithItsImage() {
        PrivetroActivity activity = open(null);
        stroke(activity.mPaintView);
        int drawn = pixel(activity);
        // Back asks whether to save; the positive answer saves the drawing and finishes.
        activity.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);

        assertTrue(activity.isFinishing());
        Creation saved = AppDatabase.getInstance().creationDao().findById(activity.creation.id);
        // Saved drawings are stored with type 2, and their preview is written to a file.
        assertEquals(2, saved.type);
        assertTrue(new File(saved.preview.getPath()).isFile());

        PrivetroActivity reopened = open(saved);
        assertEquals(1, reopened.mPaintView.getDrawingStatus());
        int shown = pixel(reopened);
        // JPEG keeps the stroke's colour only approximately.
        assertTrue(Math.abs(Color.red(shown) - Color.red(drawn)) < 40
                && Math.abs(Color.green(shown) - Color.green(drawn)) < 40
                && Math.abs(Color.blue(shown) - Color.blue(drawn)) < 40);
    }

    @Test
    public void givingUpOnANewSheetStartsANewCreation() {
        PrivetroActivity first = open(null);
        stroke(first.mPaintView);
        // Saves directly without the dialog, so the test has a stored creation to reopen.
        first.saveDrawing(0);
        shadowOf(getMainLooper()).idle();
        Creation saved = first.creation;

        PrivetroActivity activity = open(saved);
        click(activity.findViewById(com.color365.sketch.R.id.tool_add));
        // Declining on the add tool drops the current creation and clears the sheet, so the next
        // save must create a new record.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(activity.creation);
        assertEquals(0, activity.mPaintView.getDrawingStatus());

        stroke(activity.mPaintView);
        activity.saveDrawing(0);
        shadowOf(getMainLooper()).idle();
        assertNotNull(activity.creation);
        assertNotEquals(saved.id, activity.creation.id);
        List<String> ids = AppDatabase.getInstance().creationDao().findIdsByType(2);
        // Both the old drawing and the new one are listed among the type-2 ids.
        assertTrue(ids.contains(saved.id) && ids.contains(activity.creation.id));
    }
}
