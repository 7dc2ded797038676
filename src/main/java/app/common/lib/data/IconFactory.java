/*
 * A lazily created singleton that turns SVG path strings into Paths through Shape.parsePath.
 * createPath and getIcon never throw a RuntimeException on bad input: a failure or a null parse
 * gives an empty Path or null. getIcon also reports the fixed 1024 viewport as the icon's size.
 */
package app.common.lib.data;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.export.PathData;
import app.export.Shape;

/**
 * Builds Paths from SVG path data of icons drawn on a 1024 x 1024 viewport.
 */
public final class IconFactory {

    /**
     * Both the width and the height; path coordinates are in these units, so drawing at 48 px
     * needs a scale of 48 / 1024 = 0.046875.
     */
    public static final float VIEWPORT = 1024f;

    public static final class Icon {
        /** Viewport size. */
        @NonNull public final PointF size;
        /** The icon's outline in viewport units. */
        @NonNull public final Path path;

        public Icon(@NonNull PointF size, @NonNull Path path) {
            this.size = size;
            this.path = path;
        }
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class loading makes
     * that thread-safe.
     */
    private static final class Holder {
        static final IconFactory INSTANCE = new IconFactory();
    }

    private IconFactory() {
    }

    @NonNull
    public static IconFactory getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * An empty Path when the data cannot be parsed.
     */
    @NonNull
    public Path createPath(@NonNull String svgPathData) {
        try {
            final PathData data = Shape.parsePath(svgPathData);
            return data != null ? data.buildPath() : new Path();
        } catch (RuntimeException e) {
            return new Path();
        }
    }

    /**
     * Null when the data cannot be parsed.
     */
    @Nullable
    public Icon getIcon(@NonNull String svgPathData) {
        try {
            final PathData data = Shape.parsePath(svgPathData);
            return data == null ? null : new Icon(new PointF(VIEWPORT, VIEWPORT), data.buildPath());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
