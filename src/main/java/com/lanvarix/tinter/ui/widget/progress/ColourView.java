/*
 * Draws one round colour swatch: a filled circle in the swatch colour, a number in the middle, a
 * lock bitmap at the top right while it is locked, and, while selected, a progress ring around the
 * circle. onSizeChanged derives every size from the view's smaller side and rescales the
 * check-mark path held by the inner CheckIcon. The float progress from 0 to 1 sets the ring's
 * sweep. Once it reaches 1, the number is replaced by the part of the check mark that CheckIcon's
 * own progress has traced. animateProgress drives both progresses with ObjectAnimators and keeps
 * at most one animation in the animator field.
 */
package com.lanvarix.tinter.ui.widget.progress;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;

import app.data.BitmapUtils;
import app.common.lib.data.IconFactory;
import app.widget.progress.ColourProperty;
import app.widget.progress.InnerColourProperty;
import app.graphics.util.CenteredTextPaint;

import com.color365.sketch.R;
import com.lanvarix.tinter.graphic.Colour;
import com.lanvarix.tinter.model.material.Unlockable;

/**
 * Also answers isUnlocked and setUnlocked for Unlockable; a locked swatch shows the lock bitmap in
 * both selected and unselected states.
 */
public class ColourView extends View implements Unlockable {

    /**
     * One shared interpolator instance, used by both the ring animator and the tick animator.
     */
    public static final TimeInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    /**
     * Property that animateProgress animates on this view to move the ring; its get and set come
     * from ColourProperty.
     */
    public static final Property<ColourView, Float> PROGRESS_PROPERTY = new ColourProperty(Float.class, "progress");
    /**
     * Property animated from 0 to 1 on checkIcon to trace the tick after the ring completes.
     */
    public static final Property<CheckIcon, Float> COMPLETED_PROPERTY = new InnerColourProperty(Float.class, "completed");

    /**
     * Square the rings are drawn in; its half-width is radius plus half the ring stroke, so the
     * ring's inner edge meets the edge of the filled circle.
     */
    public final RectF bounds = new RectF();
    public final Paint fillPaint = new Paint();
    public final Paint tickPaint = new Paint();
    public final Paint ringPaint = new Paint();
    public final Paint ringBackgroundPaint = new Paint();
    public final CenteredTextPaint numberPainter = new CenteredTextPaint();
    public final Paint bitmapPaint = new Paint();
    public final CheckIcon checkIcon = new CheckIcon();
    /**
     * Shown in the centre while progress is below 1.
     */
    public String number = "";
    public int colour;
    /**
     * Radius of the filled circle when selected, 0.445 of the view's smaller side.
     */
    public float radius;
    /**
     * Kept within 0 to 1 by the clamping in animateProgress and setProgressInternal.
     */
    public float progress;
    /**
     * The one running progress animation, or null; it is ended before a new one is created.
     */
    public Animator animator;
    public boolean unlocked;
    /**
     * Decoded on demand by drawLock and recycled on detach, so a reattached view decodes it again
     * when it next draws locked.
     */
    public Bitmap lockBitmap;

    /**
     * Holds the tick shape scaled to the view and, in completedPath, the leading part of it given
     * by its progress.
     */
    public final class CheckIcon {
        public final Matrix matrix = new Matrix();
        public final Path path = new Path();
        public final Path completedPath = new Path();
        public final PathMeasure measure = new PathMeasure();
        /**
         * Fraction of the tick path's length copied into completedPath, 0 for none and 1 for the
         * whole tick.
         */
        public float progress;

        /**
         * If the factory returns no icon, path and completedPath keep their previous contents,
         * which stay empty when no size has been applied before.
         */
        public void updatePath(@NonNull RectF bounds) {
            IconFactory.Icon icon = IconFactory.getInstance().getIcon("M392.533 806.4l-307.2-302.933 59.734-59.734L392.533 691.2l473.6-477.867 59.734 59.734L392.533 806.4z");
            if (icon == null) return;

            // The icon's own coordinate box, mapped onto the requested bounds while keeping its
            // aspect ratio.
            RectF src = new RectF(0, 0, icon.size.x, icon.size.y);
            // determine how much to scale down the shape to make sure it's centered within the requested bounds
            matrix.setRectToRect(src, bounds, Matrix.ScaleToFit.CENTER);
            icon.path.transform(matrix, path);
            // forceClosed is false, so the measured length covers only the open stroke of the tick
            // and not a closing line back to its start.
            measure.setPath(path, false);
            // A progress set before the size was known is drawn to the new path.
            completedPath.reset();
            measure.getSegment(0, measure.getLength() * progress, completedPath, true);
        }

        /**
         * completedPath is rebuilt on every change. A redraw is requested only when getSegment
         * reports that it wrote a segment, so at progress 0 the emptied path is drawn at the next
         * redraw triggered elsewhere.
         */
        public void setProgress(float progress) {
            if (this.progress != progress) {
                this.progress = progress;
                completedPath.reset();
                if (measure.getSegment(0, measure.getLength() * this.progress, completedPath, true)) {
                    invalidate();
                }
            }
        }
    }

    /**
     * Goes through the clamping setter, so out-of-range values end up between 0 and 1.
     */
    public static void applyProgress(ColourView view, float progress) {
        view.setProgressInternal(progress);
    }

    public static float getProgress(ColourView view) {
        return view.progress;
    }

    public ColourView(Context context) {
        super(context);
        initPaints();
    }

    public ColourView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ColourView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ColourView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    /**
     * Runs from every constructor. colour is still 0 here, so the fill starts as that value, and
     * setColor(0) later is a no-op. The number and tick paints get a colour only when setColor
     * sees a change.
     */
    public final void initPaints() {
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(colour);

        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.FILL);

        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeJoin(Paint.Join.ROUND);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        // The background ring copies this width so the two rings overlap exactly.
        ringPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.normal_6dp));
        ringPaint.setColor(0xFF00C4FF);

        ringBackgroundPaint.setAntiAlias(true);
        ringBackgroundPaint.setStyle(Paint.Style.STROKE);
        ringBackgroundPaint.setStrokeWidth(ringPaint.getStrokeWidth());
        ringBackgroundPaint.setColor(0x7FD2D2D2);

        numberPainter.setAntiAlias(true);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
    }

    /**
     * onDraw picks its layout from isSelected, so a selection change only needs a redraw; the
     * parent implementation is not called.
     */
    @Override
    public void dispatchSetSelected(boolean selected) {
        invalidate();
    }

    @Override
    public boolean isUnlocked() {
        return unlocked;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the bitmap is released; drawLock decodes it again if it is needed after
        // reattachment.
        BitmapUtils.recycle(lockBitmap);
    }

    /**
     * When selected, the rings are drawn first with the circle over them. The sweep is 360 times
     * progress, so progress 0.25 draws 90 degrees clockwise from the top. When unselected, no ring
     * is drawn and the circle shrinks to 0.8 of the radius.
     */
    @Override
    public void onDraw(Canvas canvas) {
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        final boolean selected = isSelected();
        if (selected) {
            // The rotation moves angle 0 from three o'clock to twelve o'clock. Restoring the
            // canvas right after the arcs keeps the circle, lock and text upright.
            int save = canvas.save();
            canvas.rotate(-90, cx, cy);
            canvas.drawArc(bounds, 0, 360, false, ringBackgroundPaint);
            canvas.drawArc(bounds, 0, 360 * progress, false, ringPaint);
            canvas.restoreToCount(save);
            canvas.drawCircle(cx, cy, radius, fillPaint);
            drawLock(canvas, cx, cy, radius);
        } else {
            // unselected colours are drawn smaller and without the ring
            canvas.drawCircle(cx, cy, radius * 0.8f, fillPaint);
            drawLock(canvas, cx, cy, radius * 0.8f);
        }
        // The tick shows only the part of the check mark traced so far, so during the delayed tick
        // animation the centre stays empty until the tick starts growing.
        if (progress >= 1) {
            canvas.drawPath(checkIcon.completedPath, tickPaint);
        } else {
            // Bold only for the selected swatch.
            numberPainter.setFakeBoldText(selected);
            numberPainter.drawCenteredText(canvas, number, cx, cy);
        }
    }

    /**
     * Worked example: w = 100, h = 120 and a 6 px ring stroke give cx = 50, cy = 60, radius = 44.5
     * and half-extent 47.5, so bounds are (2.5, 12.5, 97.5, 107.5). The text size is then 31.15
     * and the tick box is 50.5 px square.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float cx = w / 2f;
        float cy = h / 2f;
        radius = Math.min(w, h) * 0.445f;
        float halfExt = radius + ringPaint.getStrokeWidth() / 2f;
        bounds.set(cx - halfExt, cy - halfExt, cx + halfExt, cy + halfExt);
        numberPainter.setTextSize(radius * 0.7f);

        // A copy, so insetting it leaves the ring bounds untouched.
        RectF innerBounds = new RectF(bounds);
        innerBounds.inset(radius * 0.5f, radius * 0.5f);
        checkIcon.updatePath(innerBounds);
    }

    /**
     * The number and tick are drawn in black on a light colour and in white otherwise, so they
     * contrast with the fill. Passing the current colour changes nothing.
     */
    public void setColor(int colour) {
        if (this.colour != colour) {
            this.colour = colour;
            fillPaint.setColor(colour);
            numberPainter.setColor(Colour.isLight(colour) ? Color.BLACK : Color.WHITE);
            tickPaint.setColor(numberPainter.getColor());
            invalidate();
        }
    }

    /**
     * Compares with TextUtils.equals so an equal string does not trigger a redraw.
     */
    public void setNumber(@NonNull String number) {
        if (!TextUtils.equals(this.number, number)) {
            this.number = number;
            invalidate();
        }
    }

    @Override
    public void setUnlocked(boolean unlocked) {
        if (this.unlocked != unlocked) {
            this.unlocked = unlocked;
            invalidate();
        }
    }

    /**
     * The bitmap's top-right corner sits on the top-right corner of the circle's bounding square.
     * For example, cx = 50, radius = 40 and a 20 px wide bitmap place its left edge at 70 and its
     * top at cy - 40. If decoding fails, nothing is drawn.
     */
    public final void drawLock(@NonNull Canvas canvas, float cx, float cy, float radius) {
        if (unlocked) return;
        if (BitmapUtils.isNullOrRecycled(lockBitmap)) {
            lockBitmap = BitmapUtils.decodeResource(getResources(), R.mipmap.ic_coloring_lock);
        }
        if (BitmapUtils.isNullOrRecycled(lockBitmap)) return;

        canvas.drawBitmap(lockBitmap, cx + radius - lockBitmap.getWidth(), cy - radius, bitmapPaint);
    }

    /**
     * Let the View animate to a specific progress. A running progress animation is ended first.
     *
     * @param value The new progress value.
     * @return The progress animation's duration, or 0 if the value is unchanged.
     */
    public long animateProgress(float value) {
        return animateProgress(value, true);
    }

    /**
     * Let the View move to a specific progress. A running progress animation is ended first.
     *
     * @param value   The new progress value.
     * @param animate {@code true} if the change should be animated, {@code false} otherwise.
     * @return The progress animation's duration, or 0 if the value is unchanged or the change is
     * not animated.
     */
    public long animateProgress(float value, boolean animate) {
        // end() jumps the old animation to its final value, so oldValue below is the previous
        // target rather than a mid-animation value.
        if (animator != null) {
            animator.end();
            animator = null;
        }

        // Clamping means 1.5 is treated as 1 and takes the completion branch.
        value = MathUtils.clamp(value, 0, 1);
        long duration = 0;
        float oldValue = progress;
        // An unchanged value leaves the tick's own progress as it was.
        if (oldValue == value) return duration;

        if (animate) {
            // The ring takes 500 ms per unit of distance and the tick follows 50 ms later for 300
            // ms. From 0.4 that is 300 ms of ring, the tick starting at 350 ms, and 650 ms
            // returned. progress still equals oldValue here, because the animator has not started
            // yet.
            if (value >= 1) {
                final ObjectAnimator ringAnimator = ObjectAnimator.ofFloat(this, PROGRESS_PROPERTY, new float[]{oldValue, value});
                ringAnimator.setInterpolator(DECELERATE_INTERPOLATOR);
                ringAnimator.setDuration(Math.round(Math.abs(value - progress) * 500));
                // The tick path is emptied before the ring reaches 1, so a previously completed
                // tick does not flash during the start delay.
                checkIcon.setProgress(0);
                final ObjectAnimator tickAnimator = ObjectAnimator.ofFloat(checkIcon, COMPLETED_PROPERTY, new float[]{0, 1});
                tickAnimator.setInterpolator(DECELERATE_INTERPOLATOR);
                tickAnimator.setStartDelay(ringAnimator.getDuration() + 50);
                tickAnimator.setDuration(300);
                final AnimatorSet animatorSet = new AnimatorSet();
                // The start delay turns playing together into ring first, then tick.
                animatorSet.playTogether(ringAnimator, tickAnimator);
                animator = animatorSet;
                // also include the delay
                duration = ringAnimator.getDuration() + 50 + tickAnimator.getDuration();
            } else {
                // Partial progress moves at 1000 ms per unit, so going from 0.2 to 0.5 takes 300
                // ms. The tick is not touched, since it is not drawn below 1.
                animator = ObjectAnimator.ofFloat(this, PROGRESS_PROPERTY, new float[]{oldValue, value});
                animator.setInterpolator(DECELERATE_INTERPOLATOR);
                animator.setDuration(Math.round(Math.abs(value - progress) * 1000));
                duration = animator.getDuration();
            }
            animator.start();
        } else {
            // Jumps straight to the value, the tick with it.
            setProgressInternal(value);
            // For a value below 1 this leaves a partial tick path in place, but onDraw shows the
            // number instead of it.
            checkIcon.setProgress(value);
        }
        return duration;
    }

    /**
     * Clamps again because applyProgress calls this directly without going through
     * animateProgress. It redraws only on a real change.
     */
    private void setProgressInternal(float value) {
        value = MathUtils.clamp(value, 0, 1);
        if (progress != value) {
            progress = value;
            invalidate();
        }
    }

}
