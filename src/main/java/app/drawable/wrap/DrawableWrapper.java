/*
 * Wraps one Drawable and forwards nearly every Drawable call to it, so the wrapper draws, measures
 * and reacts to state, level, alpha, filters and tint as the inner one does. The constructor makes
 * the wrapper the inner drawable's callback, so the inner drawable's invalidate and schedule
 * requests pass through the wrapper and on to whatever callback the wrapper itself has. Bounds
 * flow the other way: setBounds on the wrapper reaches the inner drawable through onBoundsChange.
 * Tint, hotspot, auto-mirroring and state jumping go through DrawableCompat rather than calling
 * the Drawable methods directly.
 */
package app.drawable.wrap;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableWrapper extends Drawable implements Drawable.Callback {

    /**
     * The wrapped drawable. Every forwarding method reads this field at call time, and only the
     * constructor registers the wrapper as its callback.
     */
    public Drawable drawable;

    public DrawableWrapper(@NonNull Drawable drawable) {
        if (DrawableWrapper.this.drawable != null) {
            DrawableWrapper.this.drawable.setCallback(null);
        }

        DrawableWrapper.this.drawable = drawable;
        // Without this callback, the inner drawable's invalidateSelf and scheduleSelf would never
        // reach invalidateDrawable and scheduleDrawable below, and animated content would not
        // redraw.
        drawable.setCallback(DrawableWrapper.this);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public int getChangingConfigurations() {
        return drawable.getChangingConfigurations();
    }

    @Override
    public Drawable getCurrent() {
        // If the inner drawable is a stateful container, this hands back its selected child, not
        // the wrapper.
        return drawable.getCurrent();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        return drawable.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        return drawable.getMinimumWidth();
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return drawable.getPadding(padding);
    }

    @Override
    public int[] getState() {
        return drawable.getState();
    }

    @Override
    public Region getTransparentRegion() {
        return drawable.getTransparentRegion();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // The who argument is ignored, and the request is raised again as the wrapper's own
        // invalidation.
        invalidateSelf();
    }

    @Override
    public boolean isAutoMirrored() {
        return DrawableCompat.isAutoMirrored(drawable);
    }

    @Override
    public boolean isStateful() {
        return drawable.isStateful();
    }

    @Override
    public void jumpToCurrentState() {
        DrawableCompat.jumpToCurrentState(drawable);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        // Drawable.setBounds on the wrapper calls this, so the inner drawable draws into the same
        // rectangle as the wrapper.
        drawable.setBounds(bounds);
    }

    @Override
    public boolean onLevelChange(int level) {
        // The inner drawable's result tells setLevel whether a redraw is needed.
        return drawable.setLevel(level);
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        DrawableCompat.setAutoMirrored(drawable, mirrored);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        drawable.setChangingConfigurations(configs);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        drawable.setColorFilter(cf);
    }

    @Override
    public void setDither(boolean dither) {
        drawable.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        drawable.setFilterBitmap(filter);
    }

    @Override
    public void setHotspot(float x, float y) {
        DrawableCompat.setHotspot(drawable, x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        DrawableCompat.setHotspotBounds(drawable, left, top, right, bottom);
    }

    @Override
    public boolean setState(int[] stateSet) {
        return drawable.setState(stateSet);
    }

    @Override
    public void setTint(int tintColor) {
        DrawableCompat.setTint(drawable, tintColor);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        DrawableCompat.setTintList(drawable, tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        DrawableCompat.setTintMode(drawable, tintMode);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) || drawable.setVisible(visible, restart);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
