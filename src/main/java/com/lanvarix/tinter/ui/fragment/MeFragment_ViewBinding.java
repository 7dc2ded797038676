/*
 * Looks up the app bar, the tab layout and the pager of MeFragment by id and stores them in its
 * fields, throwing if any is missing or of another type. unbind reverses this once by nulling each
 * field.
 */
package com.lanvarix.tinter.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.color365.sketch.R;
import com.google.android.material.tabs.TabLayout;
import com.lanvarix.tinter.ui.widget.appbar.AppBar;

public final class MeFragment_ViewBinding implements Unbinder {
    public MeFragment fragment;

    @UiThread
    public MeFragment_ViewBinding(MeFragment fragment, View source) {
        this.fragment = fragment;

        fragment.mAppBar = Utils.findRequiredViewAsType(source, R.id.app_bar,
                "field 'mAppBar'", AppBar.class);
        fragment.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout,
                "field 'mTabLayout'", TabLayout.class);
        fragment.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager,
                "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        MeFragment fragment = this.fragment;
        // The cleared reference marks the binding as released, so calling unbind again throws
        // IllegalStateException.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        fragment.mAppBar = null;
        fragment.mTabLayout = null;
        fragment.mViewPager = null;
    }
}
