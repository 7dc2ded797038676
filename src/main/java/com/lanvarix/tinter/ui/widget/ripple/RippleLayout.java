/*
 * Gives any frame touch feedback: the theme's borderless selectable background becomes its
 * foreground, and the frame is made clickable.
 */
package com.lanvarix.tinter.ui.widget.ripple;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A frame that shows the theme's borderless ripple over its content when touched.
 */
public class RippleLayout extends FrameLayout {

    public RippleLayout(@NonNull Context context) {
        this(context, null);
    }

    public RippleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Resolved against the context's theme; the attribute's drawable is used only when the XML
        // set no foreground of its own.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackgroundBorderless});
        try {
            if (getForeground() == null) {
                setForeground(a.getDrawable(0));
            }
        } finally {
            // The TypedArray is recycled even if getDrawable throws.
            a.recycle();
        }
        // Without clickable the frame would not take the press, and so the ripple would not show.
        setClickable(true);
    }
}
