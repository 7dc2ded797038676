/*
 * Reuses the brush layout as an eraser size panel. The icon shows the eraser brush from
 * BrushManager, the color circle is hidden, and the seek bar starts at the eraser's size ratio
 * times 100, truncated.
 */
package com.privetro.drawboard.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privetro.drawboard.R;
import com.privetro.drawboard.board.brush.model.Brush;
import com.privetro.drawboard.board.brush.model.BrushManager;

public class EraserAdjustLayout extends FrameLayout {
    public PopupSeekBar seekBar;

    public EraserAdjustLayout(@NonNull Context context) {
        this(context, null);
    }

    public EraserAdjustLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EraserAdjustLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_brush, this);

        Brush brush = BrushManager.getEraser(context);
        ((ImageView) findViewById(R.id.brush_icon)).setImageResource(brush.iconRes);

        View colorView = findViewById(R.id.brush_color);
        // INVISIBLE rather than GONE keeps the circle's space, so the icon and seek bar stay where
        // they sit in the brush panel.
        colorView.setVisibility(INVISIBLE);

        seekBar = findViewById(R.id.seek_bar);
        seekBar.setProgress((int) (brush.getSizeRatio() * 100));
    }

    /**
     * Callers attach their listener here to react to eraser size changes, since the seek bar is
     * not wired to anything else.
     */
    public void setSeekBarChangedListener(SeekBar.OnSeekBarChangeListener listener) {
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(listener);
        }
    }
}
