/*
 * Binds the app bar, tab layout and view pager of a ClassifyActivity from a source view and throws
 * if any of them is missing or of the wrong type. unbind clears those fields.
 */
package com.lanvarix.tinter.ui.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.color365.sketch.R;
import com.google.android.material.tabs.TabLayout;
import com.lanvarix.tinter.ui.widget.appbar.AppBar;

public final class ClassifyActivity_ViewBinding implements Unbinder {
    public ClassifyActivity target;

    @UiThread
    public ClassifyActivity_ViewBinding(ClassifyActivity target, View source) {
        this.target = target;
        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBar'", AppBar.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        ClassifyActivity target = this.target;
        // A second unbind fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAppBar = null;
        target.mTabLayout = null;
        target.mViewPager = null;
    }
}
