/*
 * Draws a filled circle centred in the view, with an optional outline ring in the same colour.
 * Both radii come from the measured width alone, so a non-square view still gets circles sized by
 * its width.
 */
package com.privetro.drawboard.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import welmerio.util.WelmeRioUtils;

public class RoundView extends View {

    public Paint fillPaint = new Paint();

    public Paint ringPaint;

    public boolean hasOutRound; //是否存在外环

    /**
     * Pixel inset of the ring's radius from half the width; changing it does not change the stroke
     * width, which is set separately to 5.
     */
    public int ringWidth;

    /**
     * Pixel inset of the fill radius from half the width, converted from 5dp, so at density 2 it
     * is 10px.
     */
    public int borderInset;

    public RoundView(Context context) {
        this(context, null, 0);
    }

    public RoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.RED);
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(5f);
        ringPaint.setColor(Color.RED);
        ringPaint.setStyle(Paint.Style.STROKE);
        hasOutRound = false;
        ringWidth = 5;
        borderInset = WelmeRioUtils.dpToPixels(getContext(), 5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With width 100px and borderInset 10px the fill radius is 50-10=40, while the ring sits
        // at 50-5=45, leaving a gap between them; integer division drops any odd half pixel.
        canvas.drawCircle(getMeasuredWidth()/2,getMeasuredHeight()/2,getMeasuredWidth()/2-borderInset,
                fillPaint);
        if (hasOutRound) {
            canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                    getMeasuredWidth() / 2 - ringWidth, ringPaint);
        }
    }

    public void setHasOutRound(boolean hasOutRound) {
        this.hasOutRound = hasOutRound;
        // invalidate schedules onDraw so the ring appears or disappears on the next frame.
        invalidate();
    }

    public void setInRoundColor(@ColorInt int color) {
        this.fillPaint.setColor(color);
        // Both paints get the same colour, so the ring always matches the fill.
        this.ringPaint.setColor(color);
        invalidate();
    }
}
