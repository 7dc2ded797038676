/*
 * Image view that plays a looping animated bitmap drawable, refuses to let other drawables replace
 * it, and stops it on detach.
 */
package com.lanvarix.tinter.ui.widget.graphic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.hint.animation.AnimatedBitmapDrawable;

public class LiveView extends AppCompatImageView {
	private AnimatedBitmapDrawable graphicDrawable;
	
	public LiveView(final Context context) {
		this(context, null, 0);
	}
	
	public LiveView(final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public LiveView(final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Stops the drawable so it does not keep running after the view leaves the window.
		if (graphicDrawable != null) {
			graphicDrawable.stop();
		}
	}
	
	@Override
	public void setImageDrawable(@Nullable final Drawable drawable) {
		// once a graphic drawable is set, only other graphic drawables may replace it
		if (drawable instanceof AnimatedBitmapDrawable
				|| graphicDrawable == null) {
			
			super.setImageDrawable(drawable);
		}
	}
	
	/**
	 * Calls the superclass directly, skipping the guard above, then records the drawable and turns
	 * looping on.
	 */
	public void setGraphicDrawable(@NonNull final AnimatedBitmapDrawable graphicDrawable) {
		super.setImageDrawable(graphicDrawable);
		
		this.graphicDrawable = graphicDrawable;
		this.graphicDrawable.looping = true;
		
		// Shows frame 0 only when the drawable is not already scheduled, passing whether it has
		// more than one frame.
		if (!this.graphicDrawable.isScheduled()) {
			this.graphicDrawable.showFrame(0, this.graphicDrawable.frameCount() > 1);
		}
	}
}
