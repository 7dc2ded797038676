/*
 * Draws a circular progress indicator for progress out of max: a filled disc under a full
 * background ring, with a progress arc drawn clockwise from the top. Once progress equals max, it
 * draws a finished-icon bitmap scaled over the whole square instead. onSizeChanged sizes the disc
 * and the two bounds rectangles that onDraw reads, and setProgress only stores the values and
 * requests a redraw.
 */
package com.lanvarix.tinter.ui.widget.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.data.BitmapUtils;

import com.color365.sketch.R;

public class CreationProgressView extends View {

    public final Paint fillPaint = new Paint();
    public final Paint ringPaint = new Paint();
    public final Paint progressPaint = new Paint();
    public final Paint iconPaint = new Paint();
    public final RectF bounds = new RectF();
    public final RectF arcBounds = new RectF();
    /**
     * progress and max both start at 0, so isComplete is true and the finished icon is drawn until
     * setProgress gives different values.
     */
    public long progress;
    public long max;
    public float radius;
    /**
     * Decoded on first use by getOrCreateIcon and decoded again if it has been recycled.
     */
    public Bitmap icon;

    public CreationProgressView(Context context) {
        this(context, null);
    }

    public CreationProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreationProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.normal_5dp));
        ringPaint.setColor(0xFFA7D0FF);

        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.normal_5dp));
        progressPaint.setColor(0xFF3291FF);

        iconPaint.setAntiAlias(true);
        iconPaint.setDither(true);
        iconPaint.setFilterBitmap(true);
    }

    private Bitmap getOrCreateIcon() {
        if (BitmapUtils.isNullOrRecycled(icon)) {
            icon = BitmapUtils.decodeResource(getResources(), R.mipmap.ic_template_finished);
        }
        return icon;
    }

    /**
     * Values are stored as given, without clamping progress to max. A redraw happens only when
     * either value changes.
     */
    public void setProgress(long progress, long max) {
        if (this.progress != progress || this.max != max) {
            this.progress = progress;
            this.max = max;
            invalidate();
        }
    }

    /**
     * Exact equality, so 0 out of 0 counts as complete, as does any progress equal to its max.
     */
    public boolean isComplete() {
        return this.progress == this.max;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isComplete()) {
            // A null source rectangle means the whole bitmap is scaled into the full square
            // bounds.
            canvas.drawBitmap(getOrCreateIcon(), null, bounds, iconPaint);
        } else {
            // The disc's radius is half the view's smaller side, so it reaches under the full
            // width of the ring.
            canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), radius, fillPaint);
            int save = canvas.save();
            canvas.rotate(-90, arcBounds.centerX(), arcBounds.centerY());
            canvas.drawArc(arcBounds, 0, 360, false, ringPaint);
            // For example, 30 out of 120 sweeps 90 degrees; a max of 0 or less sweeps nothing.
            canvas.drawArc(arcBounds, 0,
                max > 0 ? (float) progress / (float) max * 360 : 0,
                false, progressPaint);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Worked example: w = 200 and h = 150 give size 150, radius 75 and centre (100, 75), so
        // bounds are (25, 0, 175, 150). arcBounds is inset by half the stroke so the whole ring
        // stroke stays inside bounds.
        super.onSizeChanged(w, h, oldw, oldh);
        int size = Math.min(w, h);
        int cx = w / 2;
        int cy = h / 2;
        radius = size / 2f;

        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        arcBounds.set(bounds);
        arcBounds.inset(ringPaint.getStrokeWidth() / 2, ringPaint.getStrokeWidth() / 2);
    }
}
