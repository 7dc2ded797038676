/*
 * Immutable pair of floats used as a value, with equality and hashing based on the exact bit
 * patterns of both components.
 */
package app.util;

public final class FloatPair {

    public final float x;
    public final float y;

    public FloatPair(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) return false;
        if (this == that) return true;
        if (!(that instanceof FloatPair)) return false;
        FloatPair thatPair = (FloatPair) that;
        // Compares as Float.equals does, matching hashCode: NaN equals NaN, and 0.0 differs from -0.0.
        return Float.compare(this.x, thatPair.x) == 0 && Float.compare(this.y, thatPair.y) == 0;
    }

    @Override
    public int hashCode() {
        // Both bit patterns are combined with XOR, so swapped pairs such as (1, 2) and (2, 1)
        // share a hash but are unequal.
        return Float.floatToIntBits(x) ^ Float.floatToIntBits(y);
    }

    @Override
    public String toString() {
        // Prints a form such as 1.5x2.0.
        return x + "x" + y;
    }
}
