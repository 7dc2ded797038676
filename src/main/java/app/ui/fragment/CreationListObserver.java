/*
 * Adapter observer that handles every kind of data change the same way: it asks the creation list
 * fragment to recheck its empty view. The kind and range of each change are ignored.
 */
package app.ui.fragment;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvarix.tinter.ui.fragment.CreationListFragment;

/**
 * Keeps the creation list's empty view in step with its adapter: every change updates it.
 */
public class CreationListObserver extends RecyclerView.AdapterDataObserver {

    /**
     * Passed to updateEmptyView on every change.
     */
    public final CreationListFragment fragment;

    public CreationListObserver(CreationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        CreationListFragment.updateEmptyView(fragment);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        CreationListFragment.updateEmptyView(fragment);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
        // The payload variant is handled as well, so partial-update notifications also refresh the
        // empty view.
        CreationListFragment.updateEmptyView(fragment);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        CreationListFragment.updateEmptyView(fragment);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        CreationListFragment.updateEmptyView(fragment);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        // A move never changes the item count, but it is still forwarded.
        CreationListFragment.updateEmptyView(fragment);
    }
}
