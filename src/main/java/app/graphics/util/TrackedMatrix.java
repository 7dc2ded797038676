/*
 * Extends Matrix with a public dirty flag that every overridden mutator raises, so code that
 * caches something derived from the matrix can tell when to recompute it; the class itself never
 * clears the flag. getValue copies all nine entries into a shared buffer and returns one of them.
 * getScale builds on getValue to measure the length of the transformed x axis, which stays the
 * same under rotation. Both the single-argument and the pivot overloads of rotate, scale, skew and
 * sinCos are overridden, so either form marks the change.
 */
package app.graphics.util;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * A matrix variant, which tracks whether its value has changed
 */
public class TrackedMatrix extends Matrix {

    /**
     * Scratch buffer refilled by every getValue call. Reading it directly gives the entries as of
     * the last such call, not the current matrix.
     */
    public final float[] values = new float[9];

    /**
     * Starts true, so the first reader treats a fresh matrix as changed. Every mutator below sets
     * it (invert sets the target's), and nothing in this class clears it. Readers reset it after
     * consuming the new value.
     */
    public boolean dirty = true;

    public TrackedMatrix() {
        super();
    }

    /**
     * idx is one of the Matrix index constants, 0 to 8. Any other value throws
     * ArrayIndexOutOfBoundsException after the copy.
     */
    public float getValue(int idx) {
        getValues(values);

        return values[idx];
    }

    public float getScale() {
        // This is the length of the first column. For scale s and rotation t, MSCALE_X is s times
        // cos t and MSKEW_Y is s times sin t. Scale 2 rotated 30 degrees gives about 1.732 and
        // 1.0, and sqrt(3 + 1) = 2. Each getValue call copies the whole matrix, so this copies it
        // twice.
        return (float) Math.sqrt(Math.pow(getValue(Matrix.MSCALE_X), 2) + Math.pow(getValue(Matrix.MSKEW_Y), 2));
    }

    @Override
    public boolean invert(Matrix inverse) {
        // Only the target is written, so it is the one flagged.
        if (inverse instanceof TrackedMatrix) {
            ((TrackedMatrix) inverse).dirty = true;
        }
        // The flag is raised before inverting, so the target is marked even when this returns
        // false because the matrix is singular.
        return super.invert(inverse);
    }

    @Override
    public boolean postConcat(Matrix other) {
        dirty = true;
        return super.postConcat(other);
    }

    @Override
    public boolean postRotate(float degrees, float px, float py) {
        dirty = true;
        return super.postRotate(degrees, px, py);
    }

    @Override
    public boolean postScale(float sx, float sy, float px, float py) {
        dirty = true;
        return super.postScale(sx, sy, px, py);
    }

    @Override
    public boolean postSkew(float kx, float ky, float px, float py) {
        dirty = true;
        return super.postSkew(kx, ky, px, py);
    }

    @Override
    public boolean postTranslate(float dx, float dy) {
        dirty = true;
        return super.postTranslate(dx, dy);
    }

    @Override
    public boolean preConcat(Matrix other) {
        dirty = true;
        return super.preConcat(other);
    }

    @Override
    public boolean preRotate(float degrees, float px, float py) {
        dirty = true;
        return super.preRotate(degrees, px, py);
    }

    @Override
    public boolean preScale(float sx, float sy, float px, float py) {
        dirty = true;
        return super.preScale(sx, sy, px, py);
    }

    @Override
    public boolean preSkew(float kx, float ky, float px, float py) {
        dirty = true;
        return super.preSkew(kx, ky, px, py);
    }

    @Override
    public boolean preTranslate(float dx, float dy) {
        dirty = true;
        return super.preTranslate(dx, dy);
    }

    @Override
    public boolean rectStaysRect() {
        dirty = true;
        return super.rectStaysRect();
    }

    @Override
    public void reset() {
        // Returning to identity counts as a change even when the matrix already was identity; set
        // and setValues likewise flag even when the values are equal.
        super.reset();

        dirty = true;
    }

    @Override
    public void set(Matrix src) {
        super.set(src);

        dirty = true;
    }

    @Override
    public boolean setConcat(Matrix a, Matrix b) {
        dirty = true;
        return super.setConcat(a, b);
    }

    @Override
    public boolean setPolyToPoly(float[] src, int srcIndex, float[] dst, int dstIndex, int pointCount) {
        dirty = true;
        return super.setPolyToPoly(src, srcIndex, dst, dstIndex, pointCount);
    }

    @Override
    public boolean setRectToRect(RectF src, RectF dst, ScaleToFit stf) {
        dirty = true;
        return super.setRectToRect(src, dst, stf);
    }

    @Override
    public void setRotate(float degrees, float px, float py) {
        // Here the flag is set after super, unlike in the pre and post methods; either order
        // leaves the flag raised once the call returns.
        super.setRotate(degrees, px, py);

        dirty = true;
    }

    @Override
    public void setScale(float sx, float sy, float px, float py) {
        super.setScale(sx, sy, px, py);

        dirty = true;
    }

    @Override
    public void setSinCos(float sinValue, float cosValue, float px, float py) {
        super.setSinCos(sinValue, cosValue, px, py);

        dirty = true;
    }

    @Override
    public void setSkew(float kx, float ky, float px, float py) {
        super.setSkew(kx, ky, px, py);

        dirty = true;
    }

    @Override
    public void setTranslate(float dx, float dy) {
        super.setTranslate(dx, dy);

        dirty = true;
    }

    @Override
    public void setValues(float[] values) {
        // The parameter shadows the field, so super receives the caller's array, not the scratch
        // buffer.
        super.setValues(values);

        dirty = true;
    }

    @Override
    public boolean postRotate(float degrees) {
        dirty = true;
        return super.postRotate(degrees);
    }

    @Override
    public boolean postScale(float sx, float sy) {
        dirty = true;
        return super.postScale(sx, sy);
    }

    @Override
    public boolean postSkew(float kx, float ky) {
        dirty = true;
        return super.postSkew(kx, ky);
    }

    @Override
    public boolean preRotate(float degrees) {
        dirty = true;
        return super.preRotate(degrees);
    }

    @Override
    public boolean preScale(float sx, float sy) {
        dirty = true;
        return super.preScale(sx, sy);
    }

    @Override
    public boolean preSkew(float kx, float ky) {
        dirty = true;
        return super.preSkew(kx, ky);
    }

    @Override
    public void setRotate(float degrees) {
        super.setRotate(degrees);

        dirty = true;
    }

    @Override
    public void setScale(float sx, float sy) {
        super.setScale(sx, sy);

        dirty = true;
    }

    @Override
    public void setSinCos(float sinValue, float cosValue) {
        super.setSinCos(sinValue, cosValue);

        dirty = true;
    }

    @Override
    public void setSkew(float kx, float ky) {
        super.setSkew(kx, ky);

        dirty = true;
    }
}
