/*
 * Lists stored creations of one type in a two-column grid, fed live from the database, and shows
 * an empty view when there are none. The type comes from the arguments in onCreate, and the views
 * and adapter are set up in onViewCreated. The database subscription starts in onActivityCreated,
 * after both, so the adapter exists when the first list arrives. A data observer on the adapter
 * lets the empty view follow the item count.
 */
package com.lanvarix.tinter.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.ui.creation.CreationItemDelegate;
import app.ui.fragment.BaseFragment;
import app.ui.fragment.CreationListObserver;
import app.widget.decoration.SpacingDecorationBuilder;

import com.color365.sketch.R;
import com.lanvarix.tinter.database.AppDatabase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class CreationListFragment extends BaseFragment {

    @BindView(R.id.recycler_view) public RecyclerView mRecyclerView;
    @BindView(R.id.empty_view) public TextView mEmptyView;

    /**
     * Defaults to 0 when no arguments are supplied.
     */
    public int itemType;

    public CreationItemDelegate adapter;

    @Override public int getLayoutId() {
        return R.layout.fragment_creation_list;
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each emission of the flowable replaces the whole list in the adapter; errors are only
        // printed.
        AppDatabase.getInstance().creationDao().findByTypeFlowable(itemType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle())
                .subscribe(list -> adapter.replaceItems(list), Throwable::printStackTrace);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemType = getArguments().getInt("extra.type");
        }
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view, savedInstanceState);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        SpacingDecorationBuilder builder = SpacingDecorationBuilder.create();
        builder.setPaddingRes(R.dimen.normal_15dp);
        mRecyclerView.addItemDecoration(builder.build());
        adapter = new CreationItemDelegate();
        adapter.registerAdapterDataObserver(new CreationListObserver(this));
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Takes the fragment as an argument. Zero items shows the empty view, and any other count
     * hides it.
     */
    public static void updateEmptyView(CreationListFragment fragment) {
        if (fragment.adapter.getItemCount() > 0) {
            fragment.mEmptyView.setVisibility(View.GONE);
        }
        else {
            fragment.mEmptyView.setVisibility(View.VISIBLE);
        }
    }
}
