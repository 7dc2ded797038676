/*
 * Wraps one inflated row view and gives chained setters that look up child views by id. findView
 * caches each found view in a SparseArray, so the row's tree is searched once per id and later
 * lookups come from the cache. Each setter goes through findView and returns this so calls can
 * chain.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Only non-null lookups are stored, so a missing id is searched again on every call.
     */
    public final SparseArray<View> views;

    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
        this.views = new SparseArray<>();
    }

    public static ItemViewHolder create(@NonNull ViewGroup parent, @LayoutRes int layoutId) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed so
        // the root's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ItemViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view != null) {
            return (T) view;
        }

        view = itemView.findViewById(viewId);

        if (view != null) {
            views.append(viewId, view);
        }
        return (T) view;
    }

    public @NonNull
    Context getContext() {
        return itemView.getContext();
    }

    public ItemViewHolder setText(@IdRes int viewId, CharSequence text) {
        ((TextView) findView(viewId)).setText(text);
        return this;
    }

    public ItemViewHolder setImageRes(@IdRes int viewId, @DrawableRes int resId) {
        ((ImageView) findView(viewId)).setImageResource(resId);
        return this;
    }

    public ItemViewHolder setTextRes(@IdRes int viewId, @StringRes int resId) {
        ((TextView) findView(viewId)).setText(resId);
        return this;
    }

    /**
     * Resolves each string id and concatenates them with no separator; with no ids the view gets
     * empty text.
     */
    public ItemViewHolder setTextsJoined(@IdRes int viewId, @StringRes int... textIds) {
        int length = textIds.length;

        CharSequence[] strings = new CharSequence[length];
        for (int i = 0; i < length; i++) {
            strings[i] = getContext().getResources().getString(textIds[i]);
        }

        ((TextView) findView(viewId)).setText(TextUtils.join("", strings));
        return this;
    }

    public ItemViewHolder setOnClick(@IdRes int viewId, @Nullable View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * GONE also frees the layout space; false sets VISIBLE, which also undoes setInvisible.
     */
    public ItemViewHolder setGone(@IdRes int viewId, boolean gone) {
        findView(viewId).setVisibility(gone ? View.GONE : View.VISIBLE);
        return this;
    }

    public ItemViewHolder setInvisible(@IdRes int viewId, boolean isInvisible) {
        findView(viewId).setVisibility(isInvisible ? View.INVISIBLE : View.VISIBLE);
        return this;
    }

    public ImageView findImageView(@IdRes int viewId) {
        return findView(viewId);
    }
}
