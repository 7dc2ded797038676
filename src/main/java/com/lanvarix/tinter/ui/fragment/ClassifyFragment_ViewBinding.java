/*
 * Fills the three view fields of ClassifyFragment from its inflated layout and clears them again
 * on unbind. The constructor looks up each view by id and fails if it is missing or of the wrong
 * type. unbind nulls the fields and can succeed only once.
 */
package com.lanvarix.tinter.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.color365.sketch.R;
import com.google.android.material.tabs.TabLayout;

public final class ClassifyFragment_ViewBinding implements Unbinder {
    public ClassifyFragment fragment;

    @UiThread
    public ClassifyFragment_ViewBinding(ClassifyFragment fragment, View source) {
        this.fragment = fragment;

        fragment.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout,
                "field 'mTabLayout'", TabLayout.class);
        fragment.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager,
                "field 'mViewPager'", ViewPager.class);
        fragment.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view,
                "field 'mEmptyView'", TextView.class);
    }

    @Override
    public void unbind() {
        ClassifyFragment fragment = this.fragment;
        // A second unbind throws, because the first call has already cleared the fragment
        // reference.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        fragment.mTabLayout = null;
        fragment.mViewPager = null;
        fragment.mEmptyView = null;
    }
}
