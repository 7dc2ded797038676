/*
 * Horizontal template row nested in HomeGroupAdapter: created with a group's templates, which the
 * base constructor copies, and refreshed by replaceItems on rebind. Binding goes to the shared
 * TemplateViewBinder with the home layout.
 */
package app.adapter.home;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.adapter.ItemListAdapter;
import app.adapter.ItemViewHolder;
import app.ui.adapter.TemplateViewBinder;

import com.color365.sketch.R;
import com.lanvarix.tinter.model.material.Template;

import java.util.Collection;

public final class HomeTemplateAdapter extends ItemListAdapter<Template> {

    public HomeTemplateAdapter(@Nullable Collection<? extends Template> collection) {
        super(collection);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_home_template;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull Template item, int position) {
        TemplateViewBinder.getInstance().bindView(holder, item, position);
    }

}
