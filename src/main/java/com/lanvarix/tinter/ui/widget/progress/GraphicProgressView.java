/*
 * Shows progress out of max as a clockwise arc from the top, with a rounded percentage label in
 * the centre. Every setter caps progress at max and recomputes the angle and label through
 * updateAngle. When progress equals max, onDraw switches to the completion picture held in
 * ArcState: a stroked circle and a tick path. startAnimation grows that picture frame by frame,
 * first widening the circle's stroke and then tracing the tick along the PathMeasure that
 * onSizeChanged built from the scaled tick path.
 */
package com.lanvarix.tinter.ui.widget.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.lib.data.IconFactory;
import app.widget.progress.ProgressAnimatorListener;
import app.graphics.util.CenteredTextPaint;

public final class GraphicProgressView extends View {

    /**
     * Coordinate box of the tick path; onSizeChanged maps it onto innerBounds.
     */
    public static final RectF VIEWBOX = new RectF(0, 0, 1024, 1024);
    public final RectF bounds = new RectF();
    public final Paint backgroundPaint = new Paint();
    public final Paint progressPaint = new Paint();
    public final Paint tickPaint = new Paint();
    public final CenteredTextPaint textPainter = new CenteredTextPaint();
    public final Matrix matrix = new Matrix();
    public final RectF innerBounds = new RectF();
    public final Path scaledPath = new Path();
    public final PathMeasure measure = new PathMeasure();
    /**
     * Shared between the animation update listener, which writes it, and onDraw, which reads it in
     * the complete state.
     */
    public final ArcState arc = new ArcState();
    public GraphicProgressListener listener;
    public long progress;
    /**
     * Together with progress 0 this matches the initial label of "0%".
     */
    public long max = 100;
    public float radius;
    /**
     * The tick in VIEWBOX units. When it is null, scaledPath and measure stay empty and no tick
     * can be traced.
     */
    public Path path;
    /**
     * Sweep in degrees, from 0 to 360, derived from progress divided by max.
     */
    public float angle;
    public String label = "0%";
    public ValueAnimator animator;

    public GraphicProgressView(Context context) {
        this(context, null);
    }

    public GraphicProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GraphicProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(0xFFA7D0FF);

        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(0xFF3291FF);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);

        arc.paint.setAntiAlias(true);
        arc.paint.setStyle(Paint.Style.STROKE);
        arc.paint.setColor(0xFF3291FF);

        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setColor(Color.WHITE);

        textPainter.setAntiAlias(true);
        textPainter.setColor(0xFF3291FF);

        IconFactory iconFactory = IconFactory.getInstance();
        path = iconFactory.createPath("M416.832 798.08c-16.192 0-32.32-6.208-44.672-18.56L119.424 525.76c-24.64-24.768-24.64-64.96 0-89.728 24.704-24.768 64.704-24.768 89.344 0l208.064 208.896L814.4 245.76c24.64-24.832 64.64-24.832 89.344 0 24.64 24.768 24.64 64.896 0 89.664L461.504 779.52c-12.352 12.352-28.544 18.56-44.672 18.56z");
    }

    public static GraphicProgressListener getListener(GraphicProgressView view) {
        return view.listener;
    }

    public static float getRadius(GraphicProgressView view) {
        return view.radius;
    }

    public static PathMeasure getPathMeasure(GraphicProgressView view) {
        return view.measure;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = -1, height = -1;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        if (width < 0 && height > 0) {
            width = height;
        } else if (height < 0 && width > 0) {
            height = width;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isComplete()) {
            float cx = bounds.centerX();
            float cy = bounds.centerY();
            // At the end of the animation the stroke width is radius and arc.radius is radius / 2,
            // so the stroke covers everything from the centre out to radius as a solid disc.
            canvas.drawCircle(cx, cy, arc.radius, arc.paint);
            // arc.visible is set only by the animation, so before startAnimation the tick is not
            // drawn.
            if (arc.visible) {
                canvas.drawPath(arc.path, tickPaint);
            }
        } else {
            int save = canvas.save();
            // Rotating by -90 degrees puts the start of the arcs at the top.
            canvas.rotate(-90, bounds.centerX(), bounds.centerY());
            canvas.drawArc(bounds, 0, 360, false, backgroundPaint);
            canvas.drawArc(bounds, 0, angle, false, progressPaint);
            canvas.restoreToCount(save);
            textPainter.drawCenteredText(canvas, label, bounds.centerX(), bounds.centerY());
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Worked example: w = 300 and h = 200 give size 200, bounds (50, 0, 250, 200), radius 100
        // and stroke 10. Insetting by 5 leaves bounds (55, 5, 245, 195); innerBounds is then (85,
        // 35, 215, 165) and the text size 56.
        int size = Math.min(w, h);
        int halfW = (w - size) / 2;
        int halfH = (h - size) / 2;
        bounds.set(halfW, halfH, halfW + size, halfH + size);
        radius = size * 0.5f;
        float stroke = radius * 0.1f;
        bounds.inset(stroke / 2, stroke / 2);

        innerBounds.set(bounds);
        innerBounds.inset(radius * 0.3f, radius * 0.3f);

        backgroundPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        textPainter.setTextSize(radius * 0.56f);

        // scaledPath is rebuilt from the unscaled path at each size change. It is measured as an
        // open path, so the tick's length does not include a closing line.
        matrix.setRectToRect(VIEWBOX, innerBounds, Matrix.ScaleToFit.CENTER);
        if (path != null) {
            path.transform(matrix, scaledPath);
            measure.setPath(scaledPath, false);
        }
    }

    public void setMax(long max) {
        if (this.max != max) {
            this.max = max;
            // Lowering max pulls progress down to it, so the view becomes complete.
            progress = Math.min(progress, max);
            updateAngle();
        }
    }

    public void setOnGraphicProgressListener(GraphicProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Progress above max is stored as max, so setProgress(150) with max 100 marks the view
     * complete.
     */
    public void setProgress(long progress) {
        if (this.progress != progress) {
            this.progress = Math.min(progress, max);
            updateAngle();
        }
    }

    /**
     * Sets both values with a single angle update and at most one redraw.
     */
    public void setMaxAndProgress(long max, long progress) {
        if (this.max != max || this.progress != progress) {
            this.max = max;
            this.progress = Math.min(progress, max);
            updateAngle();
        }
    }

    public boolean isComplete() {
        return progress == max;
    }

    /**
     * For example, 25 out of 200 gives 0.125 and 45 degrees; a max of 0 or less gives 0. When the
     * angle is unchanged, nothing is redrawn.
     */
    public final void updateAngle() {
        float progress = this.max <= 0
            ? 0
            : this.progress / 1f / this.max;

        float angle = progress * 360;
        if (Math.abs(this.angle - angle) == 0) return;
        setProgressAngle(angle);
    }

    /**
     * The label rounds to a whole percent: 45 degrees gives 12.5, which Math.round turns into
     * "13%".
     */
    private void setProgressAngle(float angle) {
        this.angle = angle;
        int percent = Math.round(this.angle / 360 * 100);
        label = percent + "%";
        invalidate();
    }

    /**
     * Any running animation is ended first. The ValueAnimator produces whole numbers from 0 to 100
     * over 1000 ms, and a ProgressAnimatorListener built on this view is attached for start and
     * end events.
     */
    public void startAnimation() {
        if (animator != null) {
            animator.end();
            animator = null;
        }
        animator = ValueAnimator.ofInt(0, 100);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1000);
        animator.addListener(new ProgressAnimatorListener(this));
        animator.addUpdateListener(animation -> {
            ArcState arc = this.arc;
            int anim = (Integer) animation.getAnimatedValue();
            // first half grows the filled circle, second half draws the tick
            float stroke = anim > 50 ? 1f : anim / 50f;
            float segment = anim > 50 ? (anim - 50) / 50f : 0f;
            arc.paint.setStrokeWidth(getRadius(this) * stroke);
            // Subtracting half the stroke keeps the circle's outer edge at radius as the stroke
            // grows.
            arc.radius = getRadius(this) - arc.paint.getStrokeWidth() / 2f;
            arc.visible = segment > 0;
            if (arc.visible) {
                // getSegment appends, so the path is emptied first and holds only this frame's part.
                arc.path.reset();
                getPathMeasure(this).getSegment(0, getPathMeasure(this).getLength() * segment, arc.path, true);
            }
            invalidate();
        });
        animator.start();
    }

    /**
     * Callback that receives the view whose completion animation finished.
     */
    public interface GraphicProgressListener {
        void onAnimationFinished(@NonNull GraphicProgressView view);
    }

    /**
     * Mutable drawing state of the completion animation: the tick segment traced so far, the
     * circle's stroke paint and radius, and whether the tick is shown.
     */
    private final class ArcState {
        public final Path path = new Path();
        public final Paint paint = new Paint();
        public float radius;
        public boolean visible;
    }

}
