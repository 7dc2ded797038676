/*
 * Binds one Creation to a list row. It loads the preview image into the row, sets the progress
 * view from progress and count, and on a tap opens a CreationDialog for that creation and logs
 * my_work_item_click.
 */
package app.ui.creation;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.adapter.ItemListAdapter;
import app.adapter.ItemViewHolder;
import app.data.BitmapUtils;
import app.dialog.CreationDialog;
import app.util.Logger;

import com.lanvarix.tinter.database.entities.Creation;
import com.lanvarix.tinter.ui.widget.progress.CreationProgressView;
import com.umeng.analytics.MobclickAgent;
import com.color365.sketch.R;

public final class CreationItemDelegate extends ItemListAdapter {

    @Override
    public int getLayoutId(int viewType) {
        return com.color365.sketch.R.layout.item_works;
    }

    @Override
    public void bindItem(@NonNull final ItemViewHolder holder, @NonNull Object itemObj, int position) {
        final Creation creation = (Creation) itemObj;

        BitmapUtils.with(holder.getContext())
                .load(creation.preview)
                .into(holder.findImageView(R.id.image));

        // The visibility flag follows creation.type == 2, the second tab type in
        // CreationPagerAdapter. The progress values below are still set in both cases.
        holder.setInvisible(com.color365.sketch.R.id.progress, creation.type == 2);
        CreationProgressView progressView = holder.findView(com.color365.sketch.R.id.progress);
        progressView.setProgress(creation.progress, creation.count);

        // The lambda captures this bind's creation and is replaced on every bind, so a recycled
        // row opens the dialog for the item it shows now.
        View.OnClickListener listener = v -> {
            CreationDialog dialog = new CreationDialog(v, creation);
            dialog.show();
            Context context = v.getContext();
            Logger.debug();
            MobclickAgent.onEvent(context, "my_work_item_click");
        };
        holder.itemView.setOnClickListener(listener);
    }
}
