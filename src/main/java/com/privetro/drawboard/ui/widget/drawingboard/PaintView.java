/*
 * A drawing surface. Finished strokes are painted into an off-screen layer bitmap on top of the
 * scaled base image, and onDraw lays that bitmap and the stroke in progress over white. The stroke
 * list drives undo and redo: undo rebuilds the whole layer, while redo and commit draw one stroke
 * into it. Each stroke keeps its own Paint, so later changes of brush, colour or size leave
 * earlier strokes as drawn. Every change to the history is reported to the status listener.
 */
package com.privetro.drawboard.ui.widget.drawingboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privetro.drawboard.board.brush.model.Brush;

import java.util.ArrayList;
import java.util.List;

/**
 * Finger painting board. Strokes are kept for undo/redo and composited over an optional base
 * image; eraser strokes clear pixels so the white paper shows through.
 */
public class PaintView extends View {

    /**
     * Told whether undo and redo have anything to act on, after each change to the history and
     * when the listener is set.
     */
    public interface OnDrawingStatusListener {
        void onUndoStateChanged(boolean canUndo);

        void onRedoStateChanged(boolean canRedo);
    }

    /**
     * A path together with the Paint it was drawn with, so a replay reproduces it exactly.
     */
    private static final class Stroke {
        final Path path;
        final Paint paint;

        Stroke(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    /**
     * Committed strokes, oldest first; undo takes from the end.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Undone strokes, the latest undo last; committing any new stroke empties this list.
     */
    private final List<Stroke> redoStrokes = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    /**
     * Reused each time the base image is fitted into the view.
     */
    private final Matrix baseMatrix = new Matrix();

    @Nullable private Bitmap baseBitmap;
    /**
     * The base image plus the committed strokes, at the view's size; null while the view has no
     * size.
     */
    @Nullable private Bitmap layerBitmap;
    @Nullable private Canvas layerCanvas;
    @Nullable private Brush brush;
    @Nullable private OnDrawingStatusListener statusListener;
    @Nullable private Stroke currentStroke;

    private int drawingColor = Color.BLACK;
    private float scaledSize = 0.3f;
    private float lastX, lastY;
    /**
     * Records whether any ACTION_MOVE came since ACTION_DOWN; ACTION_UP uses it to decide whether
     * to draw a dot.
     */
    private boolean moved;

    public PaintView(Context context) {
        this(context, null, 0);
    }

    public PaintView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaintView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes effect from the next stroke, because each stroke's Paint is built at ACTION_DOWN.
     */
    public void setBrush(@Nullable Brush brush) {
        this.brush = brush;
    }

    public void setDrawingColor(int color) {
        this.drawingColor = color;
    }

    /**
     * Stroke size as a 0..1 ratio of the brush's width range.
     */
    public void setDrawingScaledSize(float ratio) {
        // Clamped, so 1.5 becomes 1 and −0.2 becomes 0.
        this.scaledSize = Math.max(0f, Math.min(1f, ratio));
    }

    public void setOnDrawingStatusListener(@Nullable OnDrawingStatusListener listener) {
        this.statusListener = listener;
        // Reports the current state at once, so a new listener starts in step with the board.
        notifyStatus();
    }

    /**
     * 0 when the board is empty (no base image and no strokes), otherwise 1.
     */
    public int getDrawingStatus() {
        // Undone strokes do not count, so a board with no base image whose strokes have all been
        // undone gives 0.
        return strokes.isEmpty() && baseBitmap == null ? 0 : 1;
    }

    /**
     * Replaces the base image; strokes and their history are dropped.
     */
    public void setBitmap(@Nullable Bitmap bitmap) {
        // The bitmap is kept by reference; rebuildLayer draws it only while it is not recycled.
        baseBitmap = bitmap;
        strokes.clear();
        redoStrokes.clear();
        rebuildLayer();
        notifyStatus();
    }

    /**
     * The board as an opaque picture of the view's size (white paper, base image, strokes).
     */
    @NonNull
    public Bitmap getBitmap() {
        // At least 1×1, because createBitmap rejects a zero size, as before layout.
        final int w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Only committed strokes are in the picture; a stroke still being drawn is left out.
        if (layerBitmap != null) {
            canvas.drawBitmap(layerBitmap, 0, 0, bitmapPaint);
        }
        return bitmap;
    }

    public void undo() {
        if (strokes.isEmpty()) {
            return;
        }
        redoStrokes.add(strokes.remove(strokes.size() - 1));
        // One stroke cannot be taken out of the layer bitmap, so the layer is redrawn from the
        // base and the remaining strokes.
        rebuildLayer();
        notifyStatus();
    }

    public void redo() {
        if (redoStrokes.isEmpty()) {
            return;
        }
        final Stroke stroke = redoStrokes.remove(redoStrokes.size() - 1);
        strokes.add(stroke);
        // The redone stroke is the newest, so drawing it on top of the layer gives the same result
        // as a full rebuild.
        if (layerCanvas != null) {
            layerCanvas.drawPath(stroke.path, stroke.paint);
        }
        invalidate();
        notifyStatus();
    }

    /**
     * Empties the board, base image included.
     */
    public void clear() {
        baseBitmap = null;
        strokes.clear();
        redoStrokes.clear();
        // A stroke in progress is dropped as well, so the next ACTION_UP finds nothing to commit.
        currentStroke = null;
        rebuildLayer();
        notifyStatus();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The old layer is recycled and a new one made at the new size. rebuildLayer then refits
        // the base image, but the strokes keep their original coordinates.
        if (layerBitmap != null) {
            layerBitmap.recycle();
        }
        // With a zero size there is no layer; commits then reach only the stroke list until a
        // later size change rebuilds the layer.
        if (w > 0 && h > 0) {
            layerBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layerBitmap);
        } else {
            layerBitmap = null;
            layerCanvas = null;
        }
        rebuildLayer();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        // The layer lets a running eraser stroke clear down to the paper.
        final int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        if (layerBitmap != null) {
            canvas.drawBitmap(layerBitmap, 0, 0, bitmapPaint);
        }
        if (currentStroke != null) {
            canvas.drawPath(currentStroke.path, currentStroke.paint);
        }
        canvas.restoreToCount(save);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                final Path path = new Path();
                path.moveTo(x, y);
                // The Paint is fixed now from the current brush, colour and size.
                currentStroke = new Stroke(path, newStrokePaint());
                lastX = x;
                lastY = y;
                moved = false;
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (currentStroke == null) {
                    // A move with no stroke started, such as after a cancel, is not taken.
                    return false;
                }
                // Curves to the midpoint between the previous and the current touch, with the
                // previous point as control, which smooths the line; for example, from (0,0) to
                // (10,20) the segment ends at (5,10).
                currentStroke.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                moved = true;
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (currentStroke == null) {
                    return false;
                }
                // A tap leaves a dot.
                currentStroke.path.lineTo(moved ? x : x + 0.1f, moved ? y : y + 0.1f);
                commit(currentStroke);
                // Cleared after commit, so onDraw does not draw the stroke a second time on top of
                // the layer that now holds it.
                currentStroke = null;
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is thrown away and never reaches the history.
                currentStroke = null;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void commit(@NonNull Stroke stroke) {
        strokes.add(stroke);
        // A new stroke ends the redo branch.
        redoStrokes.clear();
        if (layerCanvas != null) {
            layerCanvas.drawPath(stroke.path, stroke.paint);
        }
        notifyStatus();
    }

    @NonNull
    private Paint newStrokePaint() {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        final Brush brush = this.brush;
        final float density = getResources().getDisplayMetrics().density;
        // Without a brush, the width runs from 2 to 32 dp; for example, ratio 0.3 at density 2
        // gives (2 + 9) × 2 = 22 px. With a brush, its own pixel range applies and density is not
        // used.
        paint.setStrokeWidth(brush != null ? brush.getStrokeWidth(scaledSize) : (2 + 30 * scaledSize) * density);
        if (brush != null && brush.eraser) {
            // The eraser paints with CLEAR, so colour and alpha play no part; it removes the base
            // image and strokes from the layer alike.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setColor(drawingColor);
            if (brush != null) {
                // setAlpha comes after setColor, since setColor also sets the alpha; for example,
                // the highlighter's 110 replaces the opaque alpha of the chosen colour.
                paint.setAlpha(brush.alpha);
            }
        }
        return paint;
    }

    private void rebuildLayer() {
        final Canvas canvas = layerCanvas;
        if (canvas != null) {
            // Wipes the layer to transparent before the base and the strokes are replayed.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            final Bitmap base = baseBitmap;
            if (base != null && !base.isRecycled()) {
                // Fits the base inside the view, keeping its aspect ratio and centring it; for
                // example, a 100×50 image in a 400×400 view is scaled ×4 to 400×200 and moved down
                // 100.
                baseMatrix.setRectToRect(new RectF(0, 0, base.getWidth(), base.getHeight()),
                        new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
                canvas.drawBitmap(base, baseMatrix, bitmapPaint);
            }
            for (Stroke stroke : strokes) {
                canvas.drawPath(stroke.path, stroke.paint);
            }
        }
        // Invalidates even without a layer, so the view still redraws.
        invalidate();
    }

    private void notifyStatus() {
        final OnDrawingStatusListener listener = statusListener;
        if (listener != null) {
            // Both states are sent every time, whether or not they changed.
            listener.onUndoStateChanged(!strokes.isEmpty());
            listener.onRedoStateChanged(!redoStrokes.isEmpty());
        }
    }
}
