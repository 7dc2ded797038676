/*
 * A frame that inflates its own content from layout_float_store and keeps the first-charge badge
 * view, so callers can show or hide it.
 */
package com.lanvarix.tinter.ui.widget.propstore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.color365.sketch.R;

/**
 * The floating prop-store button; a badge on it marks the first-charge offer.
 */
public class FloatStoreLayout extends FrameLayout {

    public final View firstChargeView;

    public FloatStoreLayout(@NonNull Context context) {
        this(context, null);
    }

    public FloatStoreLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatStoreLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, the layout's views become children of this frame. Every
        // constructor ends here, so firstChargeView is set before any use.
        LayoutInflater.from(context).inflate(R.layout.layout_float_store, this, true);
        firstChargeView = findViewById(R.id.first_charge);
    }

    /** Shows the first-charge badge, or hides it. */
    public void setFirstCharge(boolean firstCharge) {
        // GONE rather than INVISIBLE, so the hidden badge takes up no space.
        firstChargeView.setVisibility(firstCharge ? VISIBLE : GONE);
    }
}
