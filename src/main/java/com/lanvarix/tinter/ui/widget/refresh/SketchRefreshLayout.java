package com.lanvarix.tinter.ui.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The app's pull-to-refresh / load-more container for template lists. SmartRefreshLayout 2 brings no default footer
 * (1.x did), and without one a pull or a fling to the end never loads more: a layout without a footer of its own
 * gets a plain spinning one.
 */
public class SketchRefreshLayout extends SmartRefreshLayout {

    public SketchRefreshLayout(@NonNull Context context) {
        super(context);
    }

    public SketchRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getRefreshFooter() == null) {
            setRefreshFooter(new LoadingFooter(getContext()));
        }
    }

    /** A progress spinner shown while the next page loads. */
    static final class LoadingFooter extends SimpleComponent implements RefreshFooter {
        LoadingFooter(@NonNull Context context) {
            super(context, null, 0);
            setGravity(Gravity.CENTER);
            addView(new ProgressBar(context), new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
