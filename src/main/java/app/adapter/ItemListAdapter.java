/*
 * Holds a list of items for a RecyclerView and keeps the view told about each edit. Replace,
 * append, set and remove each change the list inside a lock on the adapter and then send the
 * matching notify call. Binding looks the item up by position and hands it to the subclass's
 * bindItem, using the ItemViewHolder that SimpleRecyclerAdapter creates.
 */
package app.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

public abstract class ItemListAdapter<T> extends SimpleRecyclerAdapter {

    public final ArrayList<T> items;

    public ItemListAdapter() {
        this.items = new ArrayList<>();
    }

    public ItemListAdapter(@Nullable Collection<? extends T> collection) {
        this.items = new ArrayList<>();
        if (collection != null) {
            this.items.addAll(collection);
        }
    }

    public boolean isValidPosition(int position) {
        return position >= 0 && position < items.size();
    }

    /**
     * Out-of-range positions give null instead of throwing.
     */
    public @Nullable
    T getItem(int position) {
        if (!isValidPosition(position)) {
            return null;
        } else {
            return items.get(position);
        }
    }

    public void replaceItems(@Nullable Collection<? extends T> collection) {
        synchronized (this) {
            items.clear();

            if (collection != null) {
                items.addAll(collection);
            }

            notifyDataSetChanged();
        }
    }

    public void addItems(@Nullable Collection<? extends T> collection) {
        synchronized (this) {
            if (collection != null) {
                // The new rows start at the old size: with 3 items, adding 2 notifies an insert at
                // position 3 with count 2.
                int startPosition = items.size();
                items.addAll(collection);
                notifyItemRangeInserted(startPosition, collection.size());
            }
        }
    }

    public void setItem(int position, @Nullable T item) {
        synchronized (this) {
            // An out-of-range position changes nothing and sends no notification.
            boolean valid = isValidPosition(position);
            if (valid) {
                items.set(position, item);
            }

            if (valid) {
                notifyItemChanged(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds only while onCreateViewHolder keeps returning an ItemViewHolder.
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        T item = getItem(position);
        // Null items, including ones stored by setItem, are not bound, so the recycled view keeps
        // its earlier content.
        if (item != null) {
            bindItem(viewHolder, item, position);
        }
    }

    public void removeItem(int position) {
        synchronized (this) {

            boolean valid = isValidPosition(position);
            if (valid) {
                items.remove(position);
            }

            if (valid) {
                notifyItemRemoved(position);
            }
        }
    }

    public abstract void bindItem(@NonNull ItemViewHolder holder, @NonNull T item, int position);

}
