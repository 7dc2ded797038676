/*
 * Unchangeable brush settings; getStrokeWidth maps a size ratio in a straight line onto the
 * brush's pixel range.
 */
package com.privetro.drawboard.board.brush.model;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

/**
 * A drawing tool: its icon, default colour, stroke width range in pixels, opacity and default
 * size (a 0..1 ratio of that range). The eraser clears pixels instead of painting.
 */
public final class Brush {
    @DrawableRes public final int iconRes;
    @ColorInt public final int color;
    public final float minSize;
    public final float maxSize;
    /**
     * Opacity from 0 to 255, applied to the stroke's paint after its colour; 255 is opaque.
     */
    public final int alpha;
    public final boolean eraser;
    public final float sizeRatio;

    public Brush(@DrawableRes int iconRes, @ColorInt int color, float minSize, float maxSize, int alpha,
                 float sizeRatio, boolean eraser) {
        this.iconRes = iconRes;
        this.color = color;
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.alpha = alpha;
        this.sizeRatio = sizeRatio;
        this.eraser = eraser;
    }

    /**
     * Default size as a 0..1 ratio of the brush's width range.
     */
    public float getSizeRatio() {
        return sizeRatio;
    }

    /**
     * Stroke width in pixels for a 0..1 size ratio.
     */
    public float getStrokeWidth(float ratio) {
        // The ratio is clamped to 0..1. For example, min 4, max 40 and ratio 0.3 give 4 + 36 × 0.3
        // = 14.8 px, and ratio 2 gives 40.
        return minSize + (maxSize - minSize) * Math.max(0f, Math.min(1f, ratio));
    }
}
