/*
 * Shows the home page as a vertical list of template groups. The page loads once when it is first
 * shown, and again when the empty view is tapped after a failure. The reply is handed whole to the
 * adapter, which holds groups keyed by name with the keys as its items. Creation events arrive
 * through the EventBus for the fragment's lifetime and refresh every group row that contains the
 * changed template.
 */
package com.lanvarix.tinter.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.adapter.home.HomeGroupAdapter;
import app.data.BitmapUtils;
import app.event.CreationChangedEvent;
import app.net.http.Http;
import app.ui.fragment.HomePageResponse;
import app.ui.fragment.LazyLoadFragment;
import app.widget.decoration.SpacingDecorationBuilder;

import com.color365.sketch.R;
import com.lanvarix.tinter.database.entities.Creation;
import com.lanvarix.tinter.model.material.Template;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class HomeFragment extends LazyLoadFragment {

    @BindView(R.id.recycler_view) public RecyclerView mRecyclerView;
    @BindView(R.id.empty_view) public TextView mEmptyView;

    public HomeGroupAdapter adapter;

    @Override public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override public void bindLazyViews(View rootView, @Nullable Bundle savedInstanceState) {
        super.bindLazyViews(rootView, savedInstanceState);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        SpacingDecorationBuilder builder = SpacingDecorationBuilder.create();
        // Top and bottom spacing both get the 15dp dimension converted to pixels; the other sides
        // keep the builder's defaults.
        builder.bottom = builder.top = builder.resources.getDimensionPixelSize(R.dimen.normal_15dp);
        mRecyclerView.addItemDecoration(builder.build());

        adapter = new HomeGroupAdapter();
        mRecyclerView.setAdapter(adapter);

        mEmptyView.setOnClickListener(v -> loadHomePage());
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration spans onCreate to onDestroy, so events may come before bindLazyViews sets
        // the adapter; the handler checks for that.
        EventBus.getDefault().register(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override public void onLazyInit(@Nullable Bundle savedInstanceState) {
        loadHomePage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreationEvent(@NonNull CreationChangedEvent event) {
        final Creation creation = event.creation;
        // Only creations with type 0 can match a template; all others are skipped.
        if (creation.type != 0) {
            return;
        }

        if (null == adapter) {
            return;
        }

        final Map<String, List<Template>> map = adapter.groups;
        // The groups map can be null, in which case there is nothing to refresh.
        if (null == map) {
            return;
        }

        final Template sample = Template.fromId(creation.id);
        // Each group containing the template, found by Template equality, has its row reset
        // through setItem at the key's position in adapter.items. A template that appears in two
        // groups therefore refreshes both rows.
        for (Map.Entry<String, List<Template>> entry : map.entrySet()) {
            final List<Template> group = entry.getValue();
            if (entry.getKey() == null || group == null) {
                continue;
            }
            final int pos = group.indexOf(sample);
            if (pos >= 0) {
                adapter.setItem(adapter.items.indexOf(entry.getKey()), entry.getKey());
            }
        }
    }

    // Loads the home page groups; the empty view is shown on failure.
    @SuppressLint("CheckResult") public final void loadHomePage() {
        Http.apiRequest("ColorFill.getHomePage")
                .asyncResp(new HomePageResponse(this))
                .subscribeOn(Schedulers.io())
                .map(data -> data.res)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle())
                .doOnSubscribe(disposable -> showLoading())
                .doFinally(this::dismissLoading)
                .subscribe(res -> {
                            mEmptyView.setVisibility(View.GONE);
                            adapter.setGroups(res);
                        },
                        e -> {
                            // On failure the empty view appears so it can be tapped to retry, and
                            // the error is also passed to BitmapUtils.handleError.
                            mEmptyView.setVisibility(View.VISIBLE);
                            BitmapUtils.handleError(getContext(), e);
                        }
                );
    }
}
