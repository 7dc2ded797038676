package com.privetro.drawboard.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import welmerio.util.WelmeRioUtils;

/**
 * Two-part palette. The top band, above dividerStart, holds one circle per shade of the selected
 * row. Below it, one vertical strip per row is drawn in that row's shade at index 4.
 */
public class PickerColorView extends View {

    public PickerColorView(final Context context) {
        this(context, null, 0);
    }

    public PickerColorView(final Context context,
                           final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerColorView(final Context context,
                           final AttributeSet attrs,
                           final int defStyle) {
        super(context, attrs, defStyle);

        setClickable(true);

        gestureDetector = new GestureDetectorCompat(context,
                new PaletteGestureListener());

        // Every row must have as many shades as palette[0], because columns are clamped and laid
        // out using palette[0].length.
        paletteGap = WelmeRioUtils.resourceDpToPixels(getResources(), 15);
        ringWidth = WelmeRioUtils.resourceDpToPixels(getResources(), 1);
        strokeSize = WelmeRioUtils.resourceDpToPixels(getResources(), 1.5f);
        preferredHeight = WelmeRioUtils.resourceDpToPixels(getResources(), 80);
        selectedStripColor = Color.WHITE;
        backgroundColor = Color.WHITE;

        // Create the paints that will be used in onDraw()
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
    }


    /**
     * Get the color
     */
    public final int getColor() {
        // column index
        return getColors()[selectedColorIndex];
    }

    public final int[] getColors() {
        // row index
        return palette[selectedRowIndex];
    }

    /**
     * Listener interface for the color selection
     */
    public interface OnPickerColorListener {

        /**
         * Called with the picked color.
         */
        void onColorPicked(int color);
    }

    public interface OnColorChangedListener {
    }

    /**
     * The color palette: each row holds the shades of one color
     */
    public final static int[][] palette = {
            {-2556417, -7148305, -10956588, -14242639, -16741488, -16747401, -16752284, -16756654, -16762565},
            {-2819350, -6821434, -11479138, -14960522, -16740269, -16746940, -16753354, -16759255, -16765462},
            {-2033971, -4596326, -6303117, -8075190, -9856449, -11955956, -12950251, -14004470, -15059454},
            {-331301, -4676, -205688, -406704, -1133284, -2974711, -5275648, -7838720, -10336256},
            {-135840, -404814, -346241, -485305, -1934813, -3250673, -4565760, -6994944, -9752320},
            {-8227, -479318, -426892, -1160898, -2871259, -4645870, -7009261, -9169649, -10876669},
            {-274482, -685176, -766134, -1365468, -3466217, -5108985, -7466738, -9042429, -11402752},
            {-10017, -29278, -41348, -1427624, -3662531, -6154447, -8188380, -10287079, -12057327},
            {-471577, -422962, -1223246, -3200369, -5299848, -7270049, -9042358, -11009994, -13107166},
            {-471303, -1338642, -3649844, -6148187, -8507520, -10150809, -11333547, -12450237, -13827794},
            {-1974786, -5002501, -9083154, -11385658, -12701523, -12568694, -14147977, -15134867, -16187305},
            {-2958600, -6114058, -10519056, -13543711, -14006088, -14337397, -15521932, -16377761, -16707771},
            {-2298114, -4924161, -8797953, -12474625, -15698483, -16755555, -16760712, -16764580, -16769479},
            {-2886657, -7085828, -9973000, -12925707, -15422497, -16611660, -15765873, -15313814, -16303025},
            {-1, -723724, -2960686, -5329234, -6710887, -8947849, -11184811, -13421773, -15395563}
    };

    /**
     * The stroke width in pixels of the ring around the selected color.
     */
    public final int ringWidth;

    /**
     * The stroke width in pixels of the border around the selected row strip.
     */
    public final int strokeSize;

    /**
     * The height in pixels of the View.
     */
    public final int preferredHeight;

    /**
     * The color of the border around the selected row strip.
     */
    public final int selectedStripColor;

    /**
     * The background color of the View.
     */
    public final int backgroundColor;

    /**
     * The y position in pixels where the row strips begin; the color swatches
     * are drawn above it.
     */
    public final int dividerStart = WelmeRioUtils.resourceDpToPixels(getResources(), 50);

    /**
     * The paint to draw the colors
     */
    public final Paint fillPaint = new Paint();

    /**
     * The paint to draw the ring around the selected color and the border
     * around the selected row strip.
     */
    public final Paint strokePaint = new Paint();

    /**
     * The distance in pixels between the color swatches, set to 15dp
     */
    public final int paletteGap;

    /**
     * This is the listener for the OnPickerColorListener
     */
    public OnPickerColorListener colorListener;

    /**
     * The width of the swatch in pixels
     */
    public int swatchWidth;

    /**
     * Width of each row strip in pixels
     */
    public int stripWidth;


    /**
     * The color radius is the radius for the color circle in the color array
     */
    public int radius;

    /**
     * The selected radius is the radius of the circle around the selected
     * circle when tapped on
     */
    public int selectedRadius;

    /**
     * The selected color swatch index based on coordinates
     */
    public int selectedColorIndex = 4;

    /**
     * The selected shade row index based on coordinates
     */
    public int selectedRowIndex = 7;

    /**
     * The position where the last touch went down
     */
    public final PointF touchPoint = new PointF();

    /**
     * Gesture detector to handle all the touch events
     */
    public final GestureDetectorCompat gestureDetector;

    /**
     * Handle the touch events for the PickerColorView
     */
    private final class PaletteGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // The detector only goes on to report taps and scrolls if onDown returns true, so a
            // non-clickable view ignores gestures.
            return isClickable();
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap has no separate down event, so the same event supplies both x and y.
            return PickerColorView.this.handleTouch(e, e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Dragging keeps selecting while the finger moves.
            return PickerColorView.this.handleTouch(e1, e2);
        }
    }

    /**
     * Helper method to handle a touch event.
     *
     * @param first  First motion event (ACTION_DOWN at beginning of possible drag
     *               event).
     * @param second Second motion event (any motion event during possible drag
     *               event).
     * @return True if the event was handled, false otherwise.
     */
    public final boolean handleTouch(MotionEvent first, MotionEvent second) {
        // x follows the current finger, but y is taken from the down event. A drag therefore stays
        // in the band where it started, even if the finger crosses dividerStart.
        final float x = second.getX();
        final float y = first.getY();

        boolean moved = false;

        if (x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight()) {
            // In the strip band, x picks a row and keeps the column. In the swatch band, x picks a
            // column and keeps the row.
            if (y >= dividerStart)
                moved = selectCell((int) (x / stripWidth), selectedColorIndex);
            else
                moved = selectCell(selectedRowIndex, (int) (x / swatchWidth));

            // The click sound plays only when the selection actually changed, so a drag within one
            // cell stays silent.
            if (moved) {
                playSoundEffect(SoundEffectConstants.CLICK);
            }
        }

        return moved;
    }

    /**
     * Select a cell based on its coordinates
     *
     * @param row    The row index
     * @param column The column index
     * @return True if the selection was changed, false otherwise.
     */
    public final boolean selectCell(final int row, final int column) {
        if (row == selectedRowIndex
                && column == selectedColorIndex) {
            return false;
        }

        // Out-of-range indices are clamped, for example from a touch at the right edge. getColor
        // and onDraw can then index the palette without bounds checks.
        selectedRowIndex = row;
        if (selectedRowIndex < 0)
            selectedRowIndex = 0;
        if (selectedRowIndex > (palette.length - 1))
            selectedRowIndex = palette.length - 1;

        selectedColorIndex = column;
        if (selectedColorIndex < 0)
            selectedColorIndex = 0;
        if (selectedColorIndex > (palette[0].length - 1))
            selectedColorIndex = palette[0].length - 1;

        // postInvalidate is used rather than invalidate, which limits redraws to the UI thread.
        postInvalidate();

        return true;
    }

    @Override
    public void onMeasure(final int widthMeasureSpec,
                          final int heightMeasureSpec) {
        final int width = getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        // The height is always preferredHeight, whatever the parent's height spec allows.
        setMeasuredDimension(width, preferredHeight);

        // Integer division drops the remainder. With a width of 1080px, swatchWidth = 1080 / 9 =
        // 120 and stripWidth = 1080 / 15 = 72.
        swatchWidth = getMeasuredWidth() / palette[0].length;
        stripWidth = getMeasuredWidth() / palette.length;

        // Nine circles need ten gaps. With a width of 1080px and a gap of 45px, radius = (1080 -
        // 10*45) / 9 / 2 = 35, and selectedRadius = round(35 * 1.2) = 42.
        radius = (getMeasuredWidth() - (palette[0].length + 1) * paletteGap)
                / palette[0].length / 2;
        selectedRadius = Math.round(radius * 1.2f);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        // The detector sees every event first, so taps and drags select cells before the release
        // below is handled.
        final boolean result = gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This down position is kept because the release uses its y, not the y where the
                // finger lifted.
                touchPoint.set(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_UP:
                final PointF point = touchPoint;
                final float x = event.getX();
                final float y = point.y;

                if (x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight()) {

                    // A color is reported only when the touch began in the swatch band and a
                    // listener is set. Releasing over the strips reports nothing. The swatch is
                    // selected here, with its redraw and click; the tap callback after it then
                    // finds no change.
                    if (y < dividerStart && colorListener != null) {
                        if (selectCell(selectedRowIndex, (int) (x / swatchWidth)))
                            playSoundEffect(SoundEffectConstants.CLICK);

                        colorListener.onColorPicked(getColor());
                    }
                }
        }

        // Falls back to View's own handling when the detector did not consume the event.
        return result || super.onTouchEvent(event);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        final int saveCount = canvas.save();

        canvas.drawColor(backgroundColor);

        final int[] colors = getColors();

        float colorSwatchX = 0;
        // Circles are centred vertically in the band above the strips.
        final float colorSwatchY = dividerStart / 2;
        float radius = 0;

        // The first centre sits one gap plus one radius from the left edge. Each later centre is a
        // gap plus a diameter further on, matching the layout math in onMeasure.
        colorSwatchX += paletteGap + this.radius;
        for (int i = 0; i < colors.length; i++) {
            radius = this.radius;

            fillPaint.setColor(colors[i]);
            canvas.drawCircle(colorSwatchX, colorSwatchY, radius,
                    fillPaint);

            if (i == selectedColorIndex) {
                // If the selected shade equals the background, the ring would vanish, so it takes
                // the row's index-4 shade instead.
                strokePaint
                        .setColor((colors[i] == backgroundColor) ? colors[4] : colors[i]);
                strokePaint.setStrokeWidth(ringWidth);
                canvas.drawCircle(colorSwatchX, colorSwatchY,
                        selectedRadius, strokePaint);
            }

            colorSwatchX += (paletteGap + (radius * 2));
        }

        int color;
        float x = 0;
        float y = 0;

        int i = 0;

        for (; i < palette.length; i++) {
            x = i * stripWidth;
            y = dividerStart;
            color = palette[i][4];

            fillPaint.setColor(color);
            canvas.drawRect(x, y, x + stripWidth, getHeight(), fillPaint);
        }

        // The border is drawn after all strip fills so that no neighbouring strip covers it.
        strokePaint.setColor(selectedStripColor);
        strokePaint.setStrokeWidth(strokeSize);

        x = selectedRowIndex * stripWidth;
        y = dividerStart;
        canvas.drawRect(x, y, x + stripWidth, getHeight(), strokePaint);

        canvas.restoreToCount(saveCount);
    }


    public final void setOnColorChangedListener(final OnColorChangedListener listener) {
    }

    public final void setOnPickerColorListener(final OnPickerColorListener listener) {
        this.colorListener = listener;
    }
}
