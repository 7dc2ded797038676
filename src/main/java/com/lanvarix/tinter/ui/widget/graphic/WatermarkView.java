/*
 * Shows a watermark image with a line of text centred near its bottom; onSizeChanged sizes the
 * text from the view width, and onDraw puts the baseline one text size above the bottom edge.
 */
package com.lanvarix.tinter.ui.widget.graphic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.color365.sketch.R;
import com.lanvarix.tinter.ui.widget.drawing.BoundF;

public class WatermarkView extends AppCompatImageView {
	private final BoundF watermarkBounds = new BoundF();
	private final Paint watermarkPaint = new Paint();
	private final String watermarkText;
	
	public WatermarkView(final Context context) {
		this(context, null, 0);
	}
	
	public WatermarkView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public WatermarkView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setImageResource(R.mipmap.download_watermark);
		
		watermarkPaint.setAntiAlias(true);
		watermarkPaint.setDither(true);
		watermarkPaint.setColor(Color.BLACK);
		// Centre alignment makes the x passed to drawText the middle of the text.
		watermarkPaint.setTextAlign(Paint.Align.CENTER);
		watermarkText = getResources().getString(R.string.watermark_name);
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		
		final int save = canvas.save();
		// Height 500 with text size 40 puts the baseline at 460.
		canvas.drawText(watermarkText, watermarkBounds.centerX(),
				watermarkBounds.bottom - watermarkPaint.getTextSize(), watermarkPaint);
		canvas.restoreToCount(save);
	}
	
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		watermarkBounds.set(0, 0, w, h);
		
		// Text size is 20 per 127 px of width, so 254 px wide gives size 40.
		final float scale = w / 127f;
		watermarkPaint.setTextSize(scale * 20);
	}
}
