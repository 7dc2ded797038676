/*
 * Lists the home groups, one row per key of a HomePager, each row holding a horizontal list of
 * that group's templates. setGroups stores the pager and uses its key set as the items, so binding
 * can look each name's templates up in groups. Tapping a row's more view records an analytics
 * event and opens ClassifyActivity for that group.
 */
package app.adapter.home;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.color365.sketch.R;

import app.adapter.ItemListAdapter;
import app.adapter.ItemViewHolder;
import app.widget.decoration.SpacingDecorationBuilder;
import app.util.Logger;


import com.lanvarix.tinter.model.material.HomePager;
import com.lanvarix.tinter.ui.activity.ClassifyActivity;
import com.umeng.analytics.MobclickAgent;

public final class HomeGroupAdapter extends ItemListAdapter<String> {
    public HomePager groups;

    @Override
    public int getLayoutId(int viewType) {
        return com.color365.sketch.R.layout.item_home_group;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull final String groupName, int position) {
        holder.setText(R.id.title, groupName);

        RecyclerView recyclerView = holder.findView(com.color365.sketch.R.id.recycler_view);
        // A recycled row already has its list set up, so only its items are swapped; adding the
        // decoration again would stack the spacing.
        if (recyclerView.getAdapter() == null) {
            SpacingDecorationBuilder builder = SpacingDecorationBuilder.create();
            builder.setPaddingRes(com.color365.sketch.R.dimen.normal_15dp);
            recyclerView.addItemDecoration(builder.build());
            recyclerView.setLayoutManager(new LinearLayoutManager(holder.getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(new HomeTemplateAdapter(groups.get(groupName)));
        } else {
            ((HomeTemplateAdapter) recyclerView.getAdapter()).replaceItems(groups.get(groupName));
        }

        holder.setOnClick(com.color365.sketch.R.id.more, v -> {
            // report the category click to analytics
            Context context = v.getContext();
            Logger.log();
            MobclickAgent.onEvent(context, "home_category_click");
            ClassifyActivity.start(v.getContext(), groupName, v);
        });
    }

    public void setGroups(@Nullable HomePager groups) {
        synchronized (this) {
            // Null empties the rows but keeps the old groups, which no bind reads while there are
            // no rows.
            if (groups == null) {
                replaceItems(null);
            } else {
                // Stored before replaceItems so the binds it triggers read the new groups.
                this.groups = groups;
                replaceItems(this.groups.keySet());
            }
        }
    }
}
