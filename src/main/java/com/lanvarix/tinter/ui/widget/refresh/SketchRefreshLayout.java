package com.lanvarix.tinter.ui.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The app's pull-to-refresh / load-more container for template lists.
 */
public class SketchRefreshLayout extends SmartRefreshLayout {

    public SketchRefreshLayout(@NonNull Context context) {
        super(context);
    }

    public SketchRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
