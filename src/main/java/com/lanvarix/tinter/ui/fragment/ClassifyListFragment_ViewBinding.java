/*
 * Looks up the refresh layout and the grid of ClassifyListFragment by id when constructed and
 * clears both fields on unbind. Each lookup fails if the view is missing or of another type.
 */
package com.lanvarix.tinter.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.color365.sketch.R;
import com.lanvarix.tinter.ui.widget.refresh.SketchRefreshLayout;

public final class ClassifyListFragment_ViewBinding implements Unbinder {
    public ClassifyListFragment fragment;

    @UiThread
    public ClassifyListFragment_ViewBinding(ClassifyListFragment fragment, View source) {
        this.fragment = fragment;

        fragment.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout,
                "field 'mRefreshLayout'", SketchRefreshLayout.class);
        fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view,
                "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ClassifyListFragment fragment = this.fragment;
        // Unbind is allowed once; the cleared fragment reference makes a repeat call throw.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        // Nulling this field is what lets updateRefreshState skip work when a reply arrives after
        // unbind.
        fragment.mRefreshLayout = null;
        fragment.mRecyclerView = null;
    }
}
