/*
 * Sets up the personal page: an app bar with a settings button on the right, and tabs over a pager
 * of creation lists. All wiring happens in bindLazyViews, so nothing is built until the lazy views
 * are bound.
 */
package com.lanvarix.tinter.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import app.ui.creation.CreationPagerAdapter;
import com.app.core.analytics.AppAnalytics;
import app.ui.fragment.LazyLoadFragment;

import com.color365.sketch.R;
import com.google.android.material.tabs.TabLayout;
import com.lanvarix.tinter.ui.activity.SettingActivity;
import com.lanvarix.tinter.ui.widget.appbar.AppBar;
import com.umeng.analytics.MobclickAgent;

public final class MeFragment extends LazyLoadFragment {

    @BindView(R.id.app_bar) public AppBar mAppBar;
    @BindView(R.id.tab_layout) public TabLayout mTabLayout;
    @BindView(R.id.view_pager) public ViewPager mViewPager;

    @Override public int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override public void bindLazyViews(View rootView, @Nullable Bundle savedInstanceState) {
        super.bindLazyViews(rootView, savedInstanceState);

        mAppBar.setLeftHidden(false)
                .setTitleHidden(true)
                .setRightMenuRes(R.mipmap.ic_setting, v -> {
                    Context context = getContext();
                    // Analytics is initialised before the click event is sent, and then the
                    // settings screen opens from the clicked view.
                    AppAnalytics.ensureInit();
                    MobclickAgent.onEvent(context, "settings_click");
                    SettingActivity.start(v.getContext(), v);
                });

        mViewPager.setAdapter(new CreationPagerAdapter(getContext(), getChildFragmentManager()));
        // Passing true keeps the tabs in step with later changes to the pager adapter.
        mTabLayout.setupWithViewPager(mViewPager, true);
    }
}
