/*
 * A FrameLayout that clips its drawing to a rounded rectangle and strokes a border along the same
 * path. onMeasure is final: it loads the incoming specs into a shared MeasureState, lets
 * adjustMeasureSpecs rewrite them, then measures with the result, so subclasses change sizing only
 * by overriding adjustMeasureSpecs. The clip path is rebuilt from cornerRadius on each size
 * change.
 */
package com.lanvarix.tinter.ui.widget.graphic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.color365.sketch.R;

/*
 * 圆角 FrameLayout：绘制时按圆角矩形裁剪，并描出边框。
 * layout_height 为 0 或 wrap_content 时，高度由宽度推算；
 * 否则 layout_width 为 0 或 wrap_content 时，宽度由高度推算。
 * 圆角半径与边框颜色取自 android:radius 与 android:color。
 */

public class GraphicLayout extends FrameLayout {

  public final Paint borderPaint;
  public final Path clipPath; // 用来克制canvas记录的时候去绘制一个圆角或者圆形的边框

  public float cornerRadius;

  public final MeasureState measureState;

  public GraphicLayout(@NonNull Context context) {
    this(context, null);
  }

  public GraphicLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GraphicLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.clipPath = new Path();
    this.measureState = new MeasureState();
    this.borderPaint = new Paint();
    this.borderPaint.setAntiAlias(true);
    this.borderPaint.setDither(true);
    this.borderPaint.setStyle(Paint.Style.STROKE);
    this.borderPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.normal_2dp));

    // Index 0 is color and 1 is radius, following the order of styleAttrs.
    TypedArray ta = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, 0);
    cornerRadius = ta.getDimensionPixelSize(1, getResources().getDimensionPixelSize(R.dimen.normal_20dp));
    borderPaint.setColor(ta.getColor(0, 0xffd2d2d2));
    ta.recycle();

    // A non-null background clears the view group's skip-draw state, so the framework calls the
    // draw override below instead of going straight to dispatchDraw.
    setBackground(new ColorDrawable(Color.TRANSPARENT));
  }

  public void adjustMeasureSpecs(@NonNull MeasureState measureState,
                    @NonNull ViewGroup.LayoutParams lp,
                    int widthPadding,
                    int heightPadding) {
    // When the height is a fixed size or MATCH_PARENT, the width is derived from the height only
    // if it is 0 or WRAP_CONTENT; otherwise both specs pass through unchanged.
    if (lp.height != 0 && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
      if (lp.width == 0 || lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
        measureState.widthSpec = MeasureSpec.makeMeasureSpec(
            resolveSize(MeasureSpec.getSize(measureState.heightSpec) - heightPadding + widthPadding,
                        measureState.widthSpec), MeasureSpec.EXACTLY);
      }
    } else {
      // Example: width EXACTLY 600 with padding of 20 across and 40 down gives 600 - 20 + 40 =
      // 620; resolveSize keeps 620 under UNSPECIFIED, caps it to 500 under AT_MOST 500, and takes
      // the spec size under EXACTLY.
      measureState.heightSpec = MeasureSpec.makeMeasureSpec(
          resolveSize(MeasureSpec.getSize(measureState.widthSpec) - widthPadding + heightPadding,
                      measureState.heightSpec), MeasureSpec.EXACTLY);
    }
  }

  @Override
  public void draw(Canvas canvas) {
    // The clip stays in force for the border as well, so only the inner half of the centered
    // stroke shows.
    canvas.clipPath(clipPath);
    super.draw(canvas);
    canvas.drawPath(clipPath, borderPaint);
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    measureState.widthSpec = widthMeasureSpec;
    measureState.heightSpec = heightMeasureSpec;
    final ViewGroup.LayoutParams lp = getLayoutParams();
    final int widthPadding = getPaddingLeft() + getPaddingRight();
    final int heightPadding = getPaddingTop() + getPaddingBottom();
    adjustMeasureSpecs(measureState, lp, widthPadding, heightPadding);
    super.onMeasure(measureState.widthSpec, measureState.heightSpec);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    clipPath.reset();
    // cornerRadius is read only here, so a later change to it shows only after the next size
    // change.
    clipPath.addRoundRect(new RectF(0f, 0f, w, h), cornerRadius, cornerRadius, Path.Direction.CW);
    clipPath.close();
  }

  /**
   * One instance is reused for every pass; adjustMeasureSpecs writes the adjusted specs back into it.
   */
  class MeasureState {
    public int widthSpec;
    public int heightSpec;

    public MeasureState() {
    }
  }

  // obtainStyledAttributes needs the ids in ascending order: color comes before radius.
  public static final int[] styleAttrs = new int[]{ android.R.attr.color, android.R.attr.radius };

}
