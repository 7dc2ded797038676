/*
 * Handles a tap on a brush icon. It reads the Brush stored as the view's tag and records it on the
 * BrushLayout through its static accessors. It then updates the brush button's icon, shows the
 * size panel, hides the brush and colour panels, and finally tells the layout's listener.
 */
package com.privetro.drawboard.board.brush;

import android.view.View;

import androidx.annotation.NonNull;

import com.privetro.drawboard.board.brush.model.Brush;
import com.privetro.drawboard.ui.widget.BrushLayout;

/**
 * Click on a brush icon of the brush list: the icon's tag is its Brush. It becomes the current
 * brush, the panel returns to the size adjuster and the layout's listener is told.
 */
public final class BrushClickListener implements View.OnClickListener {
    @NonNull public final BrushLayout layout;

    public BrushClickListener(@NonNull BrushLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        final Brush brush = (Brush) v.getTag();
        // A view without a Brush tag is ignored, and the current brush stays unchanged.
        if (brush == null) {
            return;
        }
        BrushLayout.setCurrentBrush(layout, brush);
        BrushLayout.getBrushIcon(layout).setImageResource(brush.iconRes);
        BrushLayout.getAdjustLayout(layout).setVisibility(View.VISIBLE);
        BrushLayout.getBrushView(layout).setVisibility(View.GONE);
        BrushLayout.getColorLayout(layout).setVisibility(View.GONE);
        // The listener is optional; the panels change whether or not one is set.
        if (BrushLayout.getBrushListener(layout) != null) {
            BrushLayout.getBrushListener(layout).onBrushSelected(brush);
        }
    }
}
