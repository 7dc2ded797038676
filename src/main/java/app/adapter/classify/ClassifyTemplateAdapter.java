/*
 * Template list for a category: starts empty, is filled through the inherited list methods, and
 * hands each binding to the shared TemplateViewBinder with the classify layout.
 */
package app.adapter.classify;

import androidx.annotation.NonNull;

import app.adapter.ItemListAdapter;
import app.adapter.ItemViewHolder;
import app.ui.adapter.TemplateViewBinder;

import com.color365.sketch.R;
import com.lanvarix.tinter.model.material.Template;

public final class ClassifyTemplateAdapter extends ItemListAdapter<Template> {
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_classify_template;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull Template item, int position) {
        TemplateViewBinder.getInstance().bindView(holder, item, position);
    }

}
