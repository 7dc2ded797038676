/*
 * Builds the fixed brush set once: pencil, marker and highlighter in the unmodifiable list, plus a
 * separate eraser. Their widths are multiples of one dp in pixels for the device. init is
 * synchronized and runs only once. The static fields stay null until it has run, and getEraser
 * runs it when needed.
 */
package com.privetro.drawboard.board.brush.model;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.privetro.drawboard.R;

import welmerio.util.WelmeRioUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The drawing board's brushes, built once from the application context. brushes.get(0) is the
 * default brush.
 */
public final class BrushManager {
    public static BrushManager instance;
    public static List<Brush> brushes;
    public static Brush eraser;

    private BrushManager() {
    }

    public static synchronized void init(@NonNull Context context) {
        // instance is assigned last, so a later call returns early only once brushes and eraser
        // are both built.
        if (instance != null) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The pixel size of one dp from WelmeRioUtils; every width below is a multiple of it.
        final float dp = WelmeRioUtils.dpToPixels(app, 1f);
        brushes = Collections.unmodifiableList(Arrays.asList(
                new Brush(R.mipmap.ic_brush_pencil, Color.BLACK, 1 * dp, 12 * dp, 255, 0.2f, false),
                new Brush(R.mipmap.ic_brush_marker, 0xFFE53935, 4 * dp, 40 * dp, 255, 0.3f, false),
                new Brush(R.mipmap.ic_brush_highlighter, 0xFFFFEB3B, 8 * dp, 60 * dp, 110, 0.4f, false)));
        eraser = new Brush(R.mipmap.ic_brush_eraser, Color.WHITE, 4 * dp, 80 * dp, 255, 0.3f, true);
        instance = new BrushManager();
    }

    /**
     * The eraser.
     */
    @NonNull
    public static Brush getEraser(@NonNull Context context) {
        if (instance == null) {
            init(context);
        }
        return eraser;
    }
}
