/*
 * A button that wraps each compound drawable in a ProgressDrawable. That wrapper draws the
 * original drawable and, while loading is set, overlays a filled circle, a full ring, a progress
 * arc starting at the top, and a percentage. Colors come from CompoundProgressButton attributes or
 * built-in defaults, and max and progress give the drawn fraction. Every state change goes through
 * invalidateOrPost, so callers on other threads, such as applyProgress during an export, also
 * trigger a redraw.
 */
package com.lanvarix.tinter.ui.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import app.export.WatermarkExporter;
import app.graphics.util.CenteredTextPaint;
import app.drawable.wrap.DrawableWrapper;
import lib.ui.feedback.PressFeedback;

import com.color365.sketch.R;

public class CompoundProgressButton extends AppCompatButton {

  /**
   * The paints copy these colors only in initPaints, so assigning the fields later does not change
   * what is drawn.
   */
  public int fillColor, progressColor, strokeColor, textColor;
  /**
   * The drawn fraction is progress / max, and a max of zero or less shows 0%.
   */
  public int progress, max;
  public boolean loading;

  public final Paint fillPaint = new Paint();
  public final Paint progressPaint = new Paint();
  public final Paint strokePaint = new Paint();
  public final CenteredTextPaint textPaint = new CenteredTextPaint();

  public CompoundProgressButton(Context context) {
    super(context);
    initPaints(context, null);
  }

  public CompoundProgressButton(Context context, AttributeSet attrs) {
    // Passes buttonStyle as the default style attribute, so the view gets the theme's normal
    // button styling.
    super(context, attrs, androidx.appcompat.R.attr.buttonStyle);
    initPaints(context, attrs);
  }

  public CompoundProgressButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initPaints(context, attrs);
  }

  @Override
  public void dispatchSetPressed(boolean pressed) {
    super.dispatchSetPressed(pressed);
    PressFeedback.onPressedChanged(this, pressed);
  }

  @Override
  public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
    super.setCompoundDrawables(wrapDrawable(left), wrapDrawable(top), wrapDrawable(right), wrapDrawable(bottom));
  }

  @Override
  public void setCompoundDrawablesRelative(@Nullable Drawable start, @Nullable Drawable top, @Nullable Drawable end, @Nullable Drawable bottom) {
    super.setCompoundDrawablesRelative(wrapDrawable(start), wrapDrawable(top), wrapDrawable(end), wrapDrawable(bottom));
  }

  @Override
  public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top,
                                                      @Nullable Drawable right, @Nullable Drawable bottom) {
    super.setCompoundDrawablesWithIntrinsicBounds(wrapDrawable(left), wrapDrawable(top), wrapDrawable(right), wrapDrawable(bottom));
  }

  /**
   * Null stays null, and an existing ProgressDrawable is returned as is, so a drawable that passes
   * through more than one of these overrides is wrapped only once.
   */
  public final Drawable wrapDrawable(@Nullable Drawable drawable) {
    return (drawable != null && !(drawable instanceof ProgressDrawable)) ? new ProgressDrawable(drawable) : drawable;
  }


  public void setMax(int max) {
    // Redraws only when the value actually changes.
    if (this.max != max) {
      this.max = max;
      invalidateOrPost();
    }
  }

  public void setProgress(int progress) {
    if (this.progress != progress) {
      this.progress = progress;
      invalidateOrPost();
    }
  }

  public final void initPaints(Context context, AttributeSet attrs) {
    // The second argument is the default used when the attribute is absent.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompoundProgressButton);
    fillColor = a.getColor(R.styleable.CompoundProgressButton_cpbFill, 0xFF614AC9);
    progressColor = a.getColor(R.styleable.CompoundProgressButton_cpbProgress, 0xFF64DAB4);
    strokeColor = a.getColor(R.styleable.CompoundProgressButton_cpbStroke, 0xFFD2D2D2);
    textColor = a.getColor(R.styleable.CompoundProgressButton_cpbText, Color.WHITE);
    a.recycle();

    fillPaint.setAntiAlias(true);
    fillPaint.setDither(true);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(fillColor);

    progressPaint.setAntiAlias(true);
    progressPaint.setDither(true);
    progressPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.normal_8dp));
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setColor(progressColor);

    strokePaint.setAntiAlias(true);
    strokePaint.setDither(true);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.normal_8dp));
    strokePaint.setColor(strokeColor);

    textPaint.setAntiAlias(true);
    textPaint.setDither(true);
    textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.normal_28sp));
    textPaint.setColor(textColor);
  }

  public final void invalidateOrPost() {
    // invalidate may only be called on the UI thread, while postInvalidate queues the redraw from
    // any other thread.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      invalidate();
    } else {
      postInvalidate();
    }
  }

  public void startLoading() {
    if (!loading) {
      loading = true;
      invalidateOrPost();
    }
  }

  /**
   * Updating both values together costs one redraw instead of two.
   */
  public void setMaxAndProgress(int max, int progress) {
    if (this.max != max || this.progress != progress) {
      this.max = max;
      this.progress = progress;
      invalidateOrPost();
    }
  }

  public WatermarkExporter.ExportTarget applyProgress(@NonNull WatermarkExporter.ExportTarget exportTarget) {
    // frameCount becomes max and frameIndex becomes progress. The target is returned unchanged so
    // the call can sit inside an expression.
    setMaxAndProgress(exportTarget.frameCount, exportTarget.frameIndex);
    return exportTarget;
  }

  public void stopLoading() {
    if (loading) {
      loading = false;
      invalidateOrPost();
    }
  }

  /** Draws the wrapped drawable and, while loading, a circular progress indicator with a percentage. */
  private final class ProgressDrawable extends DrawableWrapper {

    public final RectF arcBounds = new RectF();

    public ProgressDrawable(Drawable drawable) {
      super(drawable);
    }

    @Override
    public void draw(Canvas canvas) {
      drawable.draw(canvas);

      if (loading) {
        int w = getBounds().width(), h = getBounds().height();
        float r = Math.min(w, h) / 2.0f;
        // The stroke is centered on the arc path, so insetting by about half its width keeps the
        // ring inside the drawable's bounds.
        float padding = progressPaint.getStrokeWidth() / 1.95f;
        // For example, progress 30 and max 120 give 0.25, which draws a 90° arc and the text
        // "25%".
        float fraction = (max > 0) ? (progress / (float) max) : 0.0f;
        arcBounds.set(0, 0, w, h);
        arcBounds.inset(padding, padding);

        canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), r, fillPaint);
        canvas.drawArc(arcBounds, 0.0f, 360.0f, false, strokePaint);
        int sc = canvas.save();
        // Rotating by -90° moves the arc's start from the 3 o'clock position to 12 o'clock.
        // Restoring the canvas afterwards keeps the percentage text upright.
        canvas.rotate(-90.0f, arcBounds.centerX(), arcBounds.centerY());
        canvas.drawArc(arcBounds, 0.0f, fraction * 360.0f, false, progressPaint);
        canvas.restoreToCount(sc);
        // The fraction is rounded to a whole percent, so 0.333 shows as "33%".
        textPaint.drawCenteredText(canvas, Math.round(fraction * 100) + "%", arcBounds.centerX(), arcBounds.centerY());
      }
    }
  }
}
