/*
 * Binds MainActivity's pager, tab buttons and store layout from a source view. It attaches a
 * listener, built from this binding and the activity, to each of the home, me, subscribe and
 * sketch views. Those four views are kept here so unbind can detach their listeners. unbind may
 * run only once and leaves every bound field null.
 */
package com.lanvarix.tinter.ui.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.ui.handlers.MainSubscribeClickListener;
import app.ui.handlers.MainSketchTabClickListener;
import app.ui.handlers.MainHomeTabClickListener;
import app.ui.handlers.MainMeTabClickListener;

import com.color365.sketch.R;
import com.lanvarix.tinter.ui.widget.propstore.FloatStoreLayout;

public final class MainActivity_ViewBinding implements Unbinder {
    public MainActivity target;
    public View tabHomeView;
    public View tabMeView;
    public View subscribeView;
    public View tabSketchView;

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        // The home and me tabs are each looked up once as a View, then cast into their Button
        // fields and given listeners on the same instance.
        View view = Utils.findRequiredView(source, R.id.tab_home, "field 'mTabHome' and method 'onTabClick'");
        target.mTabHome = Utils.castView(view, R.id.tab_home, "field 'mTabHome'", Button.class);
        tabHomeView = view;
        view.setOnClickListener(new MainHomeTabClickListener(this,target));
        view = Utils.findRequiredView(source, R.id.tab_me, "field 'mTabMe' and method 'onTabClick'");
        target.mTabMe = Utils.castView(view, R.id.tab_me, "field 'mTabMe'", Button.class);
        tabMeView = view;
        view.setOnClickListener(new MainMeTabClickListener(this,target));
        target.mFloatStore = Utils.findRequiredViewAsType(source, R.id.store, "field 'mFloatStore'", FloatStoreLayout.class);
        // Subscribe and sketch have no activity field, so only this binding holds them.
        view = Utils.findRequiredView(source, R.id.subscribe, "method 'onSubscribeClick'");
        subscribeView = view;
        view.setOnClickListener(new MainSubscribeClickListener(this,target));
        view = Utils.findRequiredView(source, R.id.tab_sketch, "method 'onTabClick'");
        tabSketchView = view;
        view.setOnClickListener(new MainSketchTabClickListener(this,target));
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // Fails on a second call, since the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mTabHome = null;
        target.mTabMe = null;
        target.mFloatStore = null;
        tabHomeView.setOnClickListener(null);
        tabHomeView = null;
        tabMeView.setOnClickListener(null);
        tabMeView = null;
        subscribeView.setOnClickListener(null);
        subscribeView = null;
        tabSketchView.setOnClickListener(null);
        tabSketchView = null;
    }
}
