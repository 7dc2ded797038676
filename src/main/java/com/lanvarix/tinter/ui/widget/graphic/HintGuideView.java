/*
 * Shows a frame animation inside a circular progress ring. The ring is a full circle in one paint
 * with an arc in the other swept by progress, which setProgress keeps between 0 and 1. A hint
 * runnable is posted 8 seconds after the view is attached or becomes available, when the ad
 * settings allow it; static getters expose parent, frames, availability, runnable, animator and
 * progress to the helpers built in the constructor.
 */
package com.lanvarix.tinter.ui.widget.graphic;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.math.MathUtils;

import ads.core.AdManager;
import app.data.DeployConfig;
import app.hint.animation.HintAnimatorListener;
import app.hint.animation.HintProgressProperty;
import app.hint.animation.HintStartRunnable;

import com.color365.sketch.R;

public class HintGuideView extends AppCompatImageView {
	
	/**
	 * Integer property that the progress animator drives.
	 */
	public static final Property<HintGuideView, Integer> PROGRESS = new HintProgressProperty(Integer.class, "hintProgress");
	
	@Nullable
	public AnimationDrawable frames;
	
	private final Animator progressAnimator;
	private final int strokeWidth;
	
	private View parentView;
	
	private final RectF arcBounds = new RectF();
	private final Paint progressPaint = new Paint();
	private final Paint trackPaint = new Paint();
	private final Runnable hintRunnable = new HintStartRunnable(this);
	private float progress;
	/**
	 * Starts true only when ads are shown and the hint reward percent is above zero.
	 */
	private boolean available = AdManager.isShowAd() && AdManager.getAdConf().showGetHintRewardPercent > 0;
	
	public HintGuideView(final Context context) {
		this(context, null, 0);
	}
	
	public HintGuideView(final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public HintGuideView(final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		frames = (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.frames_plus_hint);
		strokeWidth = getResources().getDimensionPixelSize(R.dimen.normal_8dp);
		
		// Padding by the stroke width keeps the image inside the ring.
		setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
		
		progressPaint.setAntiAlias(true);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setColor(0xFFF4F4F4);
		
		trackPaint.setAntiAlias(true);
		trackPaint.setStrokeWidth(strokeWidth);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setColor(0xFF64DAB4);
		
		setImageDrawable(frames);
		
		// Animates PROGRESS from 0 to 6 over 6000 ms; the listener receives this view.
		progressAnimator = ObjectAnimator.ofInt(this, PROGRESS, 0, 6);
		progressAnimator.setDuration(6000);
		progressAnimator.addListener(new HintAnimatorListener(this));
	}
	
	public void setAvailable(final boolean available) {
		// Unchanged values do nothing; otherwise any pending hint is cancelled and, when turning
		// on, posted again 8 s later.
		if (this.available != available) {
			this.available = available;
			
			removeCallbacks(hintRunnable);
			
			if (available) {
				postDelayed(hintRunnable, 8000);
			}
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		parentView = (View) getParent();
		// Cancelling first keeps a re-attach from posting the runnable twice.
		removeCallbacks(hintRunnable);
		
		if (available && DeployConfig.DeployHolder.instance.shouldFetchHint()) {
			postDelayed(hintRunnable, 8000);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		parentView = null;
		
		removeCallbacks(hintRunnable);
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		
		final int save = canvas.save();
		// Rotating by -90 makes the arcs start at the top; a progress of 0.25 sweeps 90 degrees
		// clockwise.
		canvas.rotate(-90, arcBounds.centerX(), arcBounds.centerY());
		canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
		canvas.drawArc(arcBounds, 0, 360 * progress, false, progressPaint);
		canvas.restoreToCount(save);
	}
	
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// 200 by 300 with a 16 px stroke gives radius 92, so the stroke's outer edge reaches 100,
		// the edge of the shorter side.
		final float radius = (Math.min(w, h) - strokeWidth) / 2f;
		arcBounds.set(w / 2f, h / 2f, w / 2f, h / 2f);
		arcBounds.inset(-radius, -radius);
	}
	
	public static View getParentView(final HintGuideView view) {
		return view.parentView;
	}
	
	public static AnimationDrawable getFrames(final HintGuideView view) {
		return view.frames;
	}
	
	public static boolean isAvailable(final HintGuideView view) {
		return view.available;
	}
	
	public static Runnable getHintRunnable(final HintGuideView view) {
		return view.hintRunnable;
	}
	
	public static Animator getProgressAnimator(final HintGuideView view) {
		return view.progressAnimator;
	}
	
	public static float getProgress(final HintGuideView view) {
		return view.progress;
	}
	
	public void setProgress(final float progress) {
		final float newProgress = MathUtils.clamp(progress, 0f, 1f);
		// Redraws only when the clamped value changes; 1.5 is stored as 1.
		if (this.progress != newProgress) {
			this.progress = newProgress;
			invalidate();
		}
	}
}
