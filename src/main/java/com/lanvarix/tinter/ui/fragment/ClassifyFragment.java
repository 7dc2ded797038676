/*
 * Shows server-supplied categories as tabs over a ViewPager, with the titles set on the pager
 * adapter. Binding the lazy views wires the pager, the tabs, a page-change listener and a retry
 * tap, then starts the first loadCategories. Success hides the empty view and failure shows it.
 */
package com.lanvarix.tinter.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import app.adapter.classify.ClassifyPagerAdapter;
import app.net.http.Http;
import app.ui.fragment.ClassifyLabelsResponse;
import app.ui.fragment.ClassifyPageListener;
import app.ui.fragment.LazyLoadFragment;

import com.color365.sketch.R;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class ClassifyFragment extends LazyLoadFragment {

    @BindView(R.id.tab_layout) public TabLayout mTabLayout;
    @BindView(R.id.view_pager) public ViewPager mViewPager;
    @BindView(R.id.empty_view) public TextView mEmptyView;

    public ClassifyPagerAdapter adapter;

    /**
     * Static accessor for the pager adapter, which stays null until bindLazyViews has run.
     */
    public static ClassifyPagerAdapter getAdapter(ClassifyFragment fragment) {
        return fragment.adapter;
    }

    @Override public int getLayoutId() {
        return R.layout.fragment_classify;
    }

    @Override public void bindLazyViews(View rootView, @Nullable Bundle savedInstanceState) {
        super.bindLazyViews(rootView, savedInstanceState);

        adapter = new ClassifyPagerAdapter(getContext(), getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // Passing true lets the tabs refresh when the adapter's titles change after the load
        // completes.
        mTabLayout.setupWithViewPager(mViewPager, true);
        mViewPager.addOnPageChangeListener(new ClassifyPageListener(this));
        // A tap on the empty view, which appears after a failed load, repeats the same request.
        mEmptyView.setOnClickListener(v -> loadCategories());

        loadCategories();
    }

    // Loads the category list into the pager; the empty view is shown on failure.
    @SuppressLint("CheckResult") public final void loadCategories() {
        // The loading indicator appears on subscribe and is dismissed in doFinally after success,
        // error or disposal through the lifecycle transformer.
        Http.apiRequest("ColorFill.getCategoryList")
                .asyncResp(new ClassifyLabelsResponse(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle())
                .doFinally(this::dismissLoading)
                .doOnSubscribe(disposable -> showLoading())
                .subscribe(data -> {
                            mEmptyView.setVisibility(View.GONE);
                            adapter.setTitles(data.res.datas);
                        },
                        e -> mEmptyView.setVisibility(View.VISIBLE)
                );
    }
}
