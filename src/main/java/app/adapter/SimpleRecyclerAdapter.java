/*
 * Supplies view holders for its subclasses: each view type's layout from getLayoutId is inflated
 * into a plain ItemViewHolder.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public abstract class SimpleRecyclerAdapter extends RecyclerView.Adapter {

    @LayoutRes
    public abstract int getLayoutId(int viewType);

    /**
     * Weak so the adapter does not keep the list alive; null before attach and after any detach.
     */
    public WeakReference<RecyclerView> recyclerView;

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = new WeakReference<>(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull final RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return ItemViewHolder.create(viewGroup, getLayoutId(viewType));
    }
}
