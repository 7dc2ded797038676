/*
 * Renders a palette layout's shapes step by step into an offscreen bitmap, then draws that bitmap
 * scaled into the drawable's bounds, optionally cycling through the frames on its own schedule.
 * Frame index i means shapes 0 through i are filled, and then the layout's outline path is drawn
 * over them in black. showFrame sets the index, repaints the bitmap through redraw and, when
 * looping, posts run with scheduleSelf. run advances the index with wraparound and calls showFrame
 * again, so the cycle continues until stop or unscheduleSelf. The bitmap, canvas and paints are
 * shared mutable state reused for every frame.
 */
package app.hint.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.BitmapUtils;
import app.export.PaletteLayout;
import app.export.Shape;

import com.lanvarix.tinter.ui.widget.drawing.BoundF;

public final class AnimatedBitmapDrawable extends Drawable implements Runnable {

    public final @NonNull PaletteLayout layout;

    public @Nullable Bitmap bitmap;
    public final BoundF sourceBounds = new BoundF();
    public final BoundF targetBounds = new BoundF();
    public final Paint outlinePaint = new Paint();
    public final Paint fillPaint = new Paint();

    public final Matrix boundsMatrix = new Matrix();
    public final Canvas bitmapCanvas = new Canvas();
    public final Paint bitmapPaint = new Paint();
    public boolean looping;

    public int index;
    public boolean scheduled;

    public AnimatedBitmapDrawable(@NonNull PaletteLayout generated) {
        super();
        this.layout = generated;
        sourceBounds.set(this.layout.bounds);
        // Starting at the last index makes the first render show the finished picture.
        index = frameCount() - 1;

        outlinePaint.setAntiAlias(true);
        outlinePaint.setDither(true);
        outlinePaint.setStyle(Paint.Style.FILL);
        outlinePaint.setColor(Color.BLACK);

        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);

        // The bitmap is sized to the layout bounds in pixels, with fractional width and height
        // truncated, and every frame is redrawn into this single bitmap.
        bitmap = BitmapUtils.createBitmap((int) sourceBounds.width(), (int) sourceBounds.height(), Bitmap.Config.ARGB_8888);

        redraw();
    }

    public final void redraw() {
        if (BitmapUtils.isRecycled(bitmap)) {
            return;
        }

        bitmapCanvas.setBitmap(bitmap);
        // Clearing first is needed so that a frame with a smaller index does not keep shapes
        // painted by an earlier, larger index.
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        final int state = bitmapCanvas.save();
        final Canvas canvas = bitmapCanvas;
        // The loop is inclusive, so index 2 fills shapes 0, 1 and 2; index must stay below the
        // item count or get throws.
        for (int i = 0; i <= index; i++) {
            final Shape shape = layout.items.get(i);
            // The shape's color field is the ARGB fill colour.
            fillPaint.setColor(shape.color);
            canvas.drawPath(shape.toPath(), fillPaint);
        }

        // The outline is drawn last so it sits above every fill.
        canvas.drawPath(layout.path.toPath(), outlinePaint);
        bitmapCanvas.restoreToCount(state);
        // Detaching the bitmap means the shared canvas holds no reference to it between redraws.
        bitmapCanvas.setBitmap(null);
    }

    /**
     * Frames
     */

    public int frameCount() {
        return layout.countItems();
    }

    /**
     * Scheduling
     */

    public boolean isScheduled() {
        return scheduled;
    }

    public void stop() {
        looping = false;

        if (scheduled) {
            // The index is reset to the complete picture only if a frame was pending; stopping an
            // idle drawable leaves the index unchanged.
            index = frameCount() - 1;
            scheduled = false;
            super.unscheduleSelf(this);
        }
    }

    /**
     * Drawable
     */

    @Override
    public void draw(@NonNull final Canvas canvas) {
        // The white background is painted even when the bitmap has been recycled.
        canvas.drawColor(Color.WHITE);
        if (BitmapUtils.isRecycled(bitmap)) {
            return;
        }
        canvas.drawBitmap(bitmap, boundsMatrix, bitmapPaint);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) sourceBounds.height();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) sourceBounds.width();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        targetBounds.set(bounds);
        // CENTER keeps the aspect ratio: a 100x50 source in 200x200 bounds scales by 2 to 200x100
        // and is offset 50 down.
        boundsMatrix.setRectToRect(sourceBounds, targetBounds, Matrix.ScaleToFit.CENTER);
    }

    @Override
    public void run() {
        final int frameCount = frameCount();
        // The index wraps to 0 after the last frame, so with 5 frames index 4 gives (4 + 1) % 5 =
        // 0; this assumes at least one frame.
        final int showIndex = (index + 1) % frameCount;
        showFrame(showIndex, looping);
    }

    @Override
    public void setAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
    }

    @Override
    public void unscheduleSelf(@NonNull Runnable action) {
        scheduled = false;
        super.unscheduleSelf(action);
    }

    /**
     * Animator
     */

    public final void showFrame(final int index, boolean recurse) {
        this.looping = recurse;
        this.index = index;

        redraw();
        invalidateSelf();

        if (recurse) {
            long delay;
            this.index = index;
            scheduled = true;
            // The last frame, which is the full picture, is held for 1000 ms before wrapping,
            // while other frames advance every 25 ms.
            if (index == frameCount() - 1) {
                delay = 1000;
            } else {
                delay = 25;
            }

            // Drawable scheduling takes an absolute time on the uptime clock, so the delay is
            // added to uptimeMillis.
            scheduleSelf(this, SystemClock.uptimeMillis() + delay);
        }
    }
}
