/*
 * Shows one category's templates in a two-column grid with pull-to-refresh and paged load-more.
 * The category comes from the fragment arguments in onCreate. The first page loads when the page
 * is first shown, refresh reloads from offset 0, and load-more requests from the current item
 * count, so offsets follow what the adapter already holds. Each reply replaces or appends items
 * and then settles the refresh layout, and creation events from the EventBus redraw the matching
 * template cell.
 */
package com.lanvarix.tinter.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.adapter.classify.ClassifyTemplateAdapter;
import app.data.BitmapUtils;
import app.event.CreationChangedEvent;
import app.net.http.Http;
import app.net.http.HttpRequest;
import app.ui.fragment.ClassifyListResponse;
import app.ui.fragment.LazyLoadFragment;
import app.widget.decoration.SpacingDecorationBuilder;

import com.color365.sketch.R;
import com.lanvarix.tinter.database.entities.Creation;
import com.lanvarix.tinter.model.material.Template;
import com.lanvarix.tinter.ui.widget.refresh.SketchRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ClassifyListFragment extends LazyLoadFragment {

    @BindView(R.id.refresh_layout) public SketchRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view) public RecyclerView mRecyclerView;

    /**
     * Category sent as the request parameter; it stays null when no arguments were given.
     */
    public String category;
    public ClassifyTemplateAdapter adapter;

    @Override public int getLayoutId() {
        return R.layout.fragment_classify_list;
    }

    @Override public void bindLazyViews(View rootView, @Nullable Bundle savedInstanceState) {
        super.bindLazyViews(rootView, savedInstanceState);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        SpacingDecorationBuilder builder = SpacingDecorationBuilder.create();
        builder.setPaddingRes(R.dimen.normal_15dp);
        mRecyclerView.addItemDecoration(builder.build());

        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setOnRefreshListener(layout -> loadList(false, 0));
        // The offset is the number of items already shown, e.g. two full pages of 20 give offset
        // 40 for the next request. The lambda reads adapter only when invoked, after the adapter
        // below has been assigned.
        mRefreshLayout.setOnLoadMoreListener(layout -> loadList(true, adapter.items.size()));

        adapter = new ClassifyTemplateAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    @Override public void onLazyInit(@Nullable Bundle savedInstanceState) {
        // The first page is requested when the page is first shown.
        loadList(false, 0);
    }

    @Override public void dispatchDestroyView() {
        mRefreshLayout.closeHeaderOrFooter();
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            category = getArguments().getString("extra.classify");
        }

        // Registration spans onCreate to onDestroy, so events can arrive before bindLazyViews has
        // created the adapter; the handler checks for that.
        EventBus.getDefault().register(this);
    }

    @Override public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreationEvent(@NonNull CreationChangedEvent event) {
        final Creation creation = event.creation;
        // Only creations with type 0 are matched against templates; every other type is ignored.
        if (creation.type != 0) {
            return;
        }

        if (null == adapter) {
            return;
        }

        // Matching relies on Template equality through indexOf; a miss gives -1, and the cell is
        // redrawn only if the position passes isValidPosition.
        final Template sample = Template.fromId(creation.id);
        final int pos = adapter.items.indexOf(sample);
        if (adapter.isValidPosition(pos)) {
            adapter.notifyItemChanged(pos);
        }
    }

    @SuppressLint("CheckResult") public final void loadList(boolean forward, final int offset) {
        HttpRequest request = Http.apiRequest("ColorFill.getList");
        request.addStringParam("category", category);
        request.addLongParam("offset", offset);
        request.addLongParam("limit", 20L);
        request.asyncResp(new ClassifyListResponse(this))
                .subscribeOn(Schedulers.io())
                .map(data -> data.res.datas)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle())
                .subscribe(res -> {
                            // A page shorter than the limit of 20 means the server has no more,
                            // e.g. 20 items keep load-more enabled while 7 mark no more data. A
                            // refresh ignores the flag.
                            updateRefreshState(forward, res.size() < 20);
                            if (forward) {
                                adapter.addItems(res);
                            }
                            else {
                                adapter.replaceItems(res);
                            }
                        },
                        e -> {
                            // An error never sets no-more-data, so load-more stays available for
                            // another try.
                            updateRefreshState(forward, false);
                            BitmapUtils.handleError(getContext(), e);
                        }
                );
    }

    /**
     * Sets the refresh layout's state after a load. A forward load picks by noMoreData, and a refresh
     * always ends the same way.
     */
    public final void updateRefreshState(boolean forward, boolean noMoreData) {
        // The field is nulled on unbind, so a reply that arrives afterwards skips the layout
        // update.
        if (mRefreshLayout == null) {
            return;
        }

        if (forward) {
            if (noMoreData) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            }
            else {
                mRefreshLayout.finishLoadMore();
            }
        }
        else {
            mRefreshLayout.finishRefresh();
        }
    }
}
