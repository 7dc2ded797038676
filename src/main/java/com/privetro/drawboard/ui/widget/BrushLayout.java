/*
 * Builds a drawing-board toolbar panel from layout_brush and switches among three child panels:
 * the adjust row (brush icon, color circle and size seek bar), a row of brush icons, and a
 * PickerColorView. The brush list comes from BrushManager, which is initialized here if no
 * instance exists yet. The first brush sets the starting icon, circle color and seek bar position.
 * Clicking the color circle opens the picker and clicking the brush icon opens the brush row.
 * Picking a color, or the view becoming visible, returns to the adjust row. Picked colors are
 * passed on to colorPickListener, and the caller sets the seek bar listener.
 */
package com.privetro.drawboard.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import welmerio.util.WelmeRioUtils;
import com.privetro.drawboard.R;
import com.privetro.drawboard.board.brush.BrushClickListener;
import com.privetro.drawboard.board.brush.model.Brush;
import com.privetro.drawboard.board.brush.model.BrushManager;

import java.util.List;

public class BrushLayout extends FrameLayout implements View.OnClickListener, PickerColorView.OnPickerColorListener {
    public LinearLayout brushView;
    public RelativeLayout adjustLayout;
    public ImageView brushIcon;
    public RoundView colorRound;
    public PickerColorView colorLayout;
    public PopupSeekBar seekBar;

    /**
     * The brush shown in the adjust row. It starts as the first managed brush and can be replaced
     * through setCurrentBrush.
     */
    public Brush currentBrush;
    public BrushSelectedListener brushListener;
    public PickerColorView.OnPickerColorListener colorPickListener;

    public BrushLayout(@NonNull Context context) {
        this(context, null);
    }

    public BrushLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_brush, this);

        Context appContext = getContext().getApplicationContext();
        // init runs only when no instance exists yet, and it gets the application context rather
        // than this view's context.
        if (BrushManager.instance == null) BrushManager.init(appContext);
        List<Brush> brushes = BrushManager.brushes;
        // There must be at least one brush, because List.get(0) throws on an empty list.
        currentBrush = brushes.get(0);

        colorLayout = findViewById(R.id.brush_color_layout);
        colorLayout.setOnPickerColorListener(this);

        brushView = findViewById(R.id.brush_view);
        adjustLayout = findViewById(R.id.brush_adjust_layout);
        brushIcon = findViewById(R.id.brush_icon);
        brushIcon.setImageResource(currentBrush.iconRes);
        brushIcon.setOnClickListener(this);
        colorRound = findViewById(R.id.brush_color);
        colorRound.setHasOutRound(true);
        colorRound.setOnClickListener(this);
        colorRound.setInRoundColor(currentBrush.color);

        seekBar = findViewById(R.id.seek_bar);
        // The size ratio is scaled by 100 and truncated. For example, a ratio of 0.357 gives
        // progress 35.
        seekBar.setProgress((int) (currentBrush.getSizeRatio() * 100));

        // One LayoutParams object is reused for every brush icon added below, so each icon gets
        // the same 62.5 by 72.5 dp cell.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WelmeRioUtils.dpToPixels(context, 62.5f),
                WelmeRioUtils.dpToPixels(context, 72.5f));
        // A single listener, built with this layout, serves every icon. Each icon's Brush is
        // stored as its tag.
        BrushClickListener clickListener = new BrushClickListener(this);
        for (Brush brush : brushes) {
            ImageView imgView = new ImageView(context);
            imgView.setImageResource(brush.iconRes);
            imgView.setOnClickListener(clickListener);
            imgView.setTag(brush);
            brushView.addView(imgView, lp);
        }
    }

    /**
     * These static accessors mirror the public fields. setCurrentBrush stores the brush and
     * returns it, so the result can be used in the same expression.
     */
    public static Brush getCurrentBrush(BrushLayout layout) {
        return layout.currentBrush;
    }

    public static BrushSelectedListener getBrushListener(BrushLayout layout) {
        return layout.brushListener;
    }

    public static ImageView getBrushIcon(BrushLayout layout) {
        return layout.brushIcon;
    }

    public static RelativeLayout getAdjustLayout(BrushLayout layout) {
        return layout.adjustLayout;
    }

    public static LinearLayout getBrushView(BrushLayout layout) {
        return layout.brushView;
    }

    public static PickerColorView getColorLayout(BrushLayout layout) {
        return layout.colorLayout;
    }

    public static Brush setCurrentBrush(BrushLayout layout, Brush brush) {
        layout.currentBrush = brush;
        return brush;
    }

    @Override
    public void onClick(View v) {
        // Exactly one of adjustLayout, brushView and colorLayout is left visible. Clicks from any
        // other view change nothing.
        if (v == colorRound) {
            adjustLayout.setVisibility(GONE);
            brushView.setVisibility(GONE);
            colorLayout.setVisibility(VISIBLE);
        } else if (v == brushIcon) {
            adjustLayout.setVisibility(GONE);
            brushView.setVisibility(VISIBLE);
            colorLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onColorPicked(int color) {
        // The circle is updated before the outside listener runs, and then the adjust row is shown
        // again. currentBrush itself is not changed here.
        colorRound.setInRoundColor(color);
        if (colorPickListener != null) colorPickListener.onColorPicked(color);

        adjustLayout.setVisibility(VISIBLE);
        brushView.setVisibility(GONE);
        colorLayout.setVisibility(GONE);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            adjustLayout.setVisibility(VISIBLE);
            brushView.setVisibility(GONE);
            colorLayout.setVisibility(GONE);
        }
    }

    /**
     * This changes only the circle's displayed color and does not call colorPickListener.
     */
    public void setColor(int color) {
        colorRound.setInRoundColor(color);
    }

    public void setOnBrushSelectedListener(BrushSelectedListener listener) {
        this.brushListener = listener;
    }

    public void setOnColorPickListener(PickerColorView.OnPickerColorListener listener) {
        this.colorPickListener = listener;
    }

    public void setSeekBarChangedListener(SeekBar.OnSeekBarChangeListener listener) {
        // The null check matters only if the inflated layout has no seek_bar, because the
        // constructor assigns the field from findViewById.
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(listener);
        }
    }

    public interface BrushSelectedListener {
        void onBrushSelected(Brush brush);
    }
}
