/*
 * A GraphicLayout whose measure step ignores the layout params and always makes the view a square,
 * exact in both dimensions.
 */
package com.lanvarix.tinter.ui.widget.graphic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FitGraphicLayout extends GraphicLayout {

  public FitGraphicLayout(@NonNull Context context) {
    super(context);
  }

  public FitGraphicLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public FitGraphicLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  // Square of the smaller available side, both dimensions exact.
  @Override
  public void adjustMeasureSpecs(@NonNull MeasureState measureState,
                    @NonNull ViewGroup.LayoutParams lp,
                    int widthPadding,
                    int heightPadding) {
    // Example: specs of 1080 by 1500 with 40 px of padding each way give min(1040, 1460) = 1040,
    // so both specs become EXACTLY 1040, padding included.
    int size = Math.min(MeasureSpec.getSize(measureState.widthSpec) - widthPadding,
                        MeasureSpec.getSize(measureState.heightSpec) - heightPadding);
    measureState.widthSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    measureState.heightSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
  }

}
