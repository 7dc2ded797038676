/*
 * Assigns the list and the empty view of HomeFragment from its layout by id, failing if either is
 * missing or of the wrong type, and clears both on unbind.
 */
package com.lanvarix.tinter.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.color365.sketch.R;

public final class HomeFragment_ViewBinding implements Unbinder {
    public HomeFragment fragment;

    @UiThread
    public HomeFragment_ViewBinding(HomeFragment fragment, View source) {
        this.fragment = fragment;

        fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view,
                "field 'mRecyclerView'", RecyclerView.class);
        fragment.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view,
                "field 'mEmptyView'", TextView.class);
    }

    @Override
    public void unbind() {
        HomeFragment fragment = this.fragment;
        // Only the first unbind succeeds; after it the fragment reference is null and a second
        // call throws.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        fragment.mRecyclerView = null;
        fragment.mEmptyView = null;
    }
}
