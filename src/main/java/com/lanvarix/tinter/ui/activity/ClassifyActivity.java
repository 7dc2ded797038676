/*
 * Shows material categories as tabs over a ViewPager and opens on the category passed in by the
 * launcher. start packs that category into the intent, and onCreate reads it back and sets up the
 * adapter, tabs and page listener. It then asks the server for the category list; when the list
 * arrives, the titles go into the adapter and the pager jumps to the matching tab. A loading
 * indicator covers the request, and errors go to PopupConfHandler.
 */
package com.lanvarix.tinter.ui.activity;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import app.adapter.classify.ClassifyPagerAdapter;
import app.color.fill.data.PopupConfHandler;
import app.net.http.Http;
import app.ui.handlers.BaseActivity;
import app.ui.handlers.ClassifyLabelsResponse;
import app.ui.handlers.ClassifyPageListener;
import app.util.Logger;

import com.color365.sketch.R;
import com.google.android.material.tabs.TabLayout;
import com.lanvarix.tinter.ui.widget.appbar.AppBar;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class ClassifyActivity extends BaseActivity {

    /**
     * With a launcher view, the activity opens with a scale-up animation that starts from that
     * view's full bounds. Without one, it starts normally.
     */
    public static void start(@NonNull Context context, @NonNull String classify, @Nullable View launcher) {
        Intent starter = new Intent(context, ClassifyActivity.class);
        starter.putExtra("extra.classify", classify);
        if (launcher != null) {
            ActivityOptions options = ActivityOptions.makeScaleUpAnimation(launcher, 0, 0, launcher.getWidth(), launcher.getHeight());
            context.startActivity(starter, options.toBundle());
        } else {
            context.startActivity(starter);
        }
    }

    @BindView(R.id.app_bar)
    public AppBar mAppBar;
    @BindView(R.id.tab_layout)
    public TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    public ViewPager mViewPager;

    /**
     * 启动时传入的分类
     */
    public String classify;

    public ClassifyPagerAdapter adapter;

    /**
     * Static accessor for the adapter field, which stays null until onCreate has run.
     */
    public static ClassifyPagerAdapter getAdapter(ClassifyActivity activity) {
        return activity.adapter;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);

        // This is null if the intent carries no such extra; that case falls through to the first
        // tab below.
        classify = getIntent().getStringExtra("extra.classify");
        mAppBar.setLeftClickListener(v -> onBackPressed());

        adapter = new ClassifyPagerAdapter(getContext(), getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // Passing true makes the tabs follow later changes in the adapter's data.
        mTabLayout.setupWithViewPager(mViewPager, true);
        mViewPager.addOnPageChangeListener(new ClassifyPageListener(this));

        Http.apiRequest("ColorFill.getCategoryList")
                .asyncResp(new ClassifyLabelsResponse(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindLifecycle())
                .doFinally(this::hideLoading)
                .doOnSubscribe(disposable -> showLoading())
                .subscribe(data -> {
                    adapter.setTitles(data.res.datas);
                    // indexOf gives -1 for a missing or null category, and Math.max turns that
                    // into 0. For example, with titles [a, b, c], classify b gives 1, while an
                    // unknown category gives 0.
                    int position = Math.max(0, data.res.datas.indexOf(classify));
                    // The display event for the first tab is sent here, with its label when that
                    // label is not empty.
                    if (position == 0) {
                        Context context = getContext();
                        String label = data.res.datas.get(0);
                        Logger.debug();
                        if (TextUtils.isEmpty(label)) {
                            MobclickAgent.onEvent(context, "material_list_display");
                        } else {
                            MobclickAgent.onEvent(context, "material_list_display", label);
                        }
                    }
                    mViewPager.setCurrentItem(position);
                }, throwable -> {
                    // A failed request is passed to PopupConfHandler together with this activity's
                    // context.
                    PopupConfHandler.handle(getContext(), throwable);
                });
    }
}
