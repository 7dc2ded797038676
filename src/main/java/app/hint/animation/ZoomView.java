/*
 * The transform from image units to view pixels is built from two matrices. The base matrix fits
 * the content bounds into the adjusted drawing box, and the supplementary matrix adds the user's
 * scale and pan on top of that fit. Gestures, the focus and zoom animations and size changes all
 * edit only the supplementary matrix and clamp it so the content stays in view. They then call
 * applyMatrix, which rebuilds the combined and inverse matrices, hands them to the subclass hooks
 * and schedules a redraw. onDraw maps the whole view back through the inverse, so the subclass is
 * told which image area is visible.
 */
package app.hint.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;

import com.lanvarix.tinter.ui.widget.drawing.BoundF;

/**
 * A view that shows image-space content fitted into its (adjusted) bounds, with pinch zoom, drag,
 * tap and animated focus. The fit is the base matrix; the user's zoom and pan are the
 * supplementary matrix applied after it. Subclasses supply the content and draw it.
 */
public abstract class ZoomView extends View {

    /**
     * The fit of the content bounds into the drawing box. Only updateBaseMatrix rebuilds it, and
     * only resetTransform calls that.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * The user's zoom and pan in view pixels, applied after the base matrix. It only ever receives
     * equal x and y scales and translations, so its MSCALE_X value is the whole user scale.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Base then supplementary: image units to view pixels. applyMatrix rebuilds it on every
     * change.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * The inverse of imageMatrix, mapping view pixels to image units. Taps and the visible area go
     * through it.
     */
    private final Matrix inverseMatrix = new Matrix();
    /**
     * Reset to identity before each drawContent call and handed to it; nothing else here writes
     * it.
     */
    private final Matrix canvasMatrix = new Matrix();
    /**
     * A scratch array shared by the getters. Each getter overwrites it, so read a result before
     * calling the next getter.
     */
    private final float[] values = new float[9];
    private final RectF contentBounds = new RectF();
    private final RectF drawingBox = new RectF();
    /**
     * A scratch rect used by focusOn and clampTranslation. focusOn has finished reading it before
     * animateTo clamps.
     */
    private final RectF tmpRect = new RectF();
    private final BoundF visibleArea = new BoundF();

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    /**
     * Null until the first animation and after cancelAnimation. A finished animator stays
     * referenced until the next cancel.
     */
    @Nullable
    private ValueAnimator transformAnimator;

    public ZoomView(Context context) {
        this(context, null, 0);
    }

    public ZoomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is the change since the previous scale event, not since the
                // pinch began, so scaleBy multiplies it into the current user scale.
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // With two fingers down the gesture detector also reports scrolls. Ignoring them
                // during a pinch leaves the scale detector in sole control of the matrix.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // The distances are the previous position minus the new one, so they are negated
                // to move the content with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                checkBounds();
                applyMatrix(e2.getX());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!hasContent()) {
                    return false;
                }
                final float[] point = {e.getX(), e.getY()};
                // The tap is reported both in view pixels and, through the inverse matrix, in
                // image units. With no content the tap is not consumed.
                inverseMatrix.mapPoints(point);
                onTap(e.getX(), e.getY(), point[0], point[1]);
                return true;
            }
        });
    }

    // region hooks

    protected abstract boolean hasContent();

    /**
     * These bounds apply to the supplementary scale, where 1 is the fitted size. A range of 1 to 4
     * would allow zooming up to four times the fit and never below it.
     */
    public abstract float getSuppMaximumScale();

    public abstract float getSuppMinimumScale();

    /**
     * The part of the view the content is fitted into. The given box is the whole view.
     */
    @NonNull
    protected abstract RectF adjustDrawingBox(@NonNull RectF drawingBox);

    /**
     * Fills the given rect with the content extent in image units; callers empty it first. A zero
     * or negative width or height leaves the base matrix at identity.
     */
    protected abstract void getContentBounds(@NonNull RectF bounds);

    /**
     * Receives the live imageMatrix field, not a copy, so a kept reference sees every later
     * change.
     */
    protected abstract void onImageMatrixChanged(@NonNull Matrix matrix);

    /**
     * Receives the live inverseMatrix field, updated in the same applyMatrix call just after the
     * image matrix.
     */
    protected abstract void onInverseMatrixChanged(@NonNull Matrix matrix);

    /**
     * Called after every transform change with the supplementary (user) scale.
     */
    protected abstract void onScaleChanged(float focusX, float scale);

    /**
     * area is the visible part of the content in image units; viewToImage maps view pixels to
     * image units and imageToView maps image units to view pixels.
     */
    protected abstract void drawContent(@NonNull Canvas canvas,
                                        @NonNull BoundF area,
                                        @NonNull Matrix canvasMatrix,
                                        @NonNull Matrix viewToImage,
                                        @NonNull Matrix imageToView);

    /**
     * A single tap at (x, y) in view pixels, (imageX, imageY) in image units.
     */
    protected abstract void onTap(float x, float y, float imageX, float imageY);

    // endregion

    // region services

    public void redraw() {
        postInvalidateOnAnimation();
    }

    /**
     * Fits the content bounds into the adjusted drawing box and drops the user's zoom and pan.
     */
    public void resetTransform() {
        // The running animation is cancelled first so that its next frame cannot overwrite the
        // reset matrix. The base is rebuilt before the user matrix is cleared and applied.
        cancelAnimation();
        updateBaseMatrix();
        suppMatrix.reset();
        applyMatrix(getWidth() / 2f);
    }

    /**
     * Animates so that imageRect (image units) is centred and takes fraction of the drawing box.
     */
    public void focusOn(@NonNull RectF imageRect, float fraction) {
        // Before layout there is no drawing box to centre on, so the request is dropped rather
        // than queued.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        final RectF box = currentDrawingBox();
        tmpRect.set(imageRect);
        // tmpRect now holds the rect in fitted view pixels, before the user matrix, so the ratio
        // below is directly a supplementary scale.
        baseMatrix.mapRect(tmpRect);
        // A floor of one pixel keeps a zero-size rect from dividing by zero.
        final float w = Math.max(tmpRect.width(), 1f), h = Math.max(tmpRect.height(), 1f);
        // For a 1000x800 box, a fraction of 0.5 and a fitted rect of 100x50, the candidates are 5
        // and 8. The smaller, 5, is taken so the whole rect fits, then clamped to the user scale
        // range.
        final float scale = MathUtils.clamp(Math.min(box.width() * fraction / w, box.height() * fraction / h),
                getSuppMinimumScale(), getSuppMaximumScale());
        final Matrix target = new Matrix();
        target.setScale(scale, scale);
        // The translation t solves scale * centre + t = box centre on each axis, which puts the
        // scaled rect's centre at the box centre.
        target.postTranslate(box.centerX() - scale * tmpRect.centerX(), box.centerY() - scale * tmpRect.centerY());
        animateTo(target);
    }

    /**
     * Animates the user scale to scale, keeping the view point (px, py) in place.
     */
    public void zoomTo(float scale, float px, float py) {
        // The change is built on a copy, so the live matrix changes only through the animation.
        // For example, at user scale 2 a request for 3 gives a factor of 1.5 around (px, py).
        final float target = MathUtils.clamp(scale, getSuppMinimumScale(), getSuppMaximumScale());
        final Matrix matrix = new Matrix(suppMatrix);
        final float factor = target / getSuppScale();
        matrix.postScale(factor, factor, px, py);
        animateTo(matrix);
    }

    /**
     * With equal x and y scales and no rotation, MSCALE_X alone gives the user scale.
     */
    public float getSuppScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public float getSuppTranslateX() {
        suppMatrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    public float getSuppTranslateY() {
        suppMatrix.getValues(values);
        return values[Matrix.MTRANS_Y];
    }

    /**
     * Image units to view pixels.
     */
    public float getScale() {
        // This is the fitted scale times the user scale, because the image matrix is the base
        // matrix followed by the supplementary one.
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    // endregion

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so any resize rebuilds it and discards the user's zoom
        // and pan.
        resetTransform();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasContent()) {
            return;
        }
        visibleArea.set(0, 0, getWidth(), getHeight());
        // At an image scale of 2 with no translation, a 1000-pixel-wide view maps to image x from
        // 0 to 500.
        inverseMatrix.mapRect(visibleArea);
        canvasMatrix.reset();
        drawContent(canvas, visibleArea, canvasMatrix, inverseMatrix, imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops the animation where it is, so the finger continues from the
            // current matrix instead of fighting later frames.
            cancelAnimation();
        }
        // Both detectors see every event, and the method always returns true so the view keeps
        // receiving the rest of the gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running animator from updating a view that is no longer attached.
        cancelAnimation();
    }

    private RectF currentDrawingBox() {
        drawingBox.set(0, 0, getWidth(), getHeight());
        // The subclass may return the shared drawingBox or another rect, so callers use only the
        // returned value.
        return adjustDrawingBox(drawingBox);
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        if (!hasContent() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        contentBounds.setEmpty();
        getContentBounds(contentBounds);
        if (contentBounds.width() <= 0 || contentBounds.height() <= 0) {
            return;
        }
        // The box is copied because the returned rect may be the shared drawingBox field, which
        // later calls reuse.
        baseMatrix.setRectToRect(contentBounds, new RectF(currentDrawingBox()), Matrix.ScaleToFit.CENTER);
    }

    private void scaleBy(float factor, float px, float py) {
        final float current = getSuppScale();
        // If the current scale is 3.5, the factor 1.5 and the maximum 4, the target is 4. The
        // applied factor is then about 1.143, so the matrix lands exactly on the limit.
        final float target = MathUtils.clamp(current * factor, getSuppMinimumScale(), getSuppMaximumScale());
        final float applied = target / current;
        suppMatrix.postScale(applied, applied, px, py);
        checkBounds();
        applyMatrix(px);
    }

    /**
     * Keeps the content from leaving the view: centred on an axis where it is smaller than the
     * view, otherwise no gap at either edge.
     */
    private void checkBounds() {
        clampTranslation(suppMatrix);
    }

    /**
     * Takes any matrix, not just the live one, so animateTo can clamp a target before animating
     * towards it. On an axis where the content is no larger than the view, it is centred on the
     * drawing box. Otherwise a gap at either view edge is closed. For example, a 1500-pixel-wide
     * content whose left edge sits at 100 moves by -100.
     */
    private void clampTranslation(@NonNull Matrix supp) {
        if (!hasContent()) {
            return;
        }
        contentBounds.setEmpty();
        getContentBounds(contentBounds);
        tmpRect.set(contentBounds);
        baseMatrix.mapRect(tmpRect);
        supp.mapRect(tmpRect);
        final RectF box = currentDrawingBox();
        float dx = 0, dy = 0;
        if (tmpRect.width() <= getWidth()) {
            dx = box.centerX() - tmpRect.centerX();
        } else if (tmpRect.left > 0) {
            dx = -tmpRect.left;
        } else if (tmpRect.right < getWidth()) {
            dx = getWidth() - tmpRect.right;
        }
        if (tmpRect.height() <= getHeight()) {
            dy = box.centerY() - tmpRect.centerY();
        } else if (tmpRect.top > 0) {
            dy = -tmpRect.top;
        } else if (tmpRect.bottom < getHeight()) {
            dy = getHeight() - tmpRect.bottom;
        }
        supp.postTranslate(dx, dy);
    }

    private void applyMatrix(float focusX) {
        imageMatrix.set(baseMatrix);
        // postConcat applies the supplementary matrix after the base, so user zoom and pan act in
        // view pixels on the already fitted content.
        imageMatrix.postConcat(suppMatrix);
        imageMatrix.invert(inverseMatrix);
        onImageMatrixChanged(imageMatrix);
        onInverseMatrixChanged(inverseMatrix);
        onScaleChanged(focusX, getSuppScale());
        redraw();
    }

    /**
     * All nine matrix values are interpolated linearly from the current user matrix to the clamped
     * target over 300 ms with deceleration. Only the end state has been clamped; intermediate
     * frames are used as computed.
     */
    private void animateTo(@NonNull final Matrix target) {
        cancelAnimation();
        // The target is clamped before the endpoints are captured, so the animation ends inside
        // the allowed translation.
        clampTranslation(target);
        final float[] from = new float[9];
        final float[] to = new float[9];
        suppMatrix.getValues(from);
        target.getValues(to);
        final float[] current = new float[9];
        transformAnimator = ValueAnimator.ofFloat(0f, 1f);
        transformAnimator.setDuration(300);
        transformAnimator.setInterpolator(new DecelerateInterpolator());
        transformAnimator.addUpdateListener(animation -> {
            final float t = (float) animation.getAnimatedValue();
            for (int i = 0; i < 9; i++) {
                current[i] = from[i] + (to[i] - from[i]) * t;
            }
            suppMatrix.setValues(current);
            applyMatrix(getWidth() / 2f);
        });
        transformAnimator.start();
    }

    private void cancelAnimation() {
        if (transformAnimator != null) {
            transformAnimator.cancel();
            transformAnimator = null;
        }
    }
}
