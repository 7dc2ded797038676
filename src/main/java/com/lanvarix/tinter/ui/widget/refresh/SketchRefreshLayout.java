/*
 * A refresh container that, once its XML children are inflated, checks whether a footer was
 * supplied. If not, it installs LoadingFooter, a centred ProgressBar that hides when the list
 * reports there is no more data.
 */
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
        // Runs after the parent has taken any header or footer from the XML children, so only a
        // layout with no footer there gets the default one.
        if (getRefreshFooter() == null) {
            setRefreshFooter(new LoadingFooter(getContext()));
        }
    }

    /** A progress spinner shown while the next page loads, hidden once there is no more. */
    static final class LoadingFooter extends SimpleComponent implements RefreshFooter {
        private final ProgressBar spinner;

        LoadingFooter(@NonNull Context context) {
            super(context, null, 0);
            setGravity(Gravity.CENTER);
            spinner = new ProgressBar(context);
            // RelativeLayout params, because SimpleComponent is a RelativeLayout.
            addView(spinner, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public boolean setNoMoreData(boolean noMoreData) {
            // INVISIBLE keeps the footer's height, so its space does not collapse once the last
            // page has arrived. Returning true reports that this footer handles the no-more state
            // itself.
            spinner.setVisibility(noMoreData ? INVISIBLE : VISIBLE);
            return true;
        }
    }
}
