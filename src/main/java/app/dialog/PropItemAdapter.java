/*
 * Binds each PropItem to a store row with its CDN icon, title and price text. A marker is visible
 * only for items flagged 1. The row's click carries the bound context and the tapped row view
 * along with the item.
 */
package app.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.color365.sketch.R;
import com.bumptech.glide.Glide;

import app.adapter.ItemListAdapter;
import app.adapter.ItemViewHolder;
import app.net.http.Http;
import app.util.NumberFormatter;

import com.lanvarix.tinter.model.store.PropItem;

import java.util.Locale;

/**
 * One row per PropItem; a click hands the item to the owner's startPayment.
 */
public class PropItemAdapter extends ItemListAdapter {

    public final Context context;
    public final PropStoreDialog owner;

    public PropItemAdapter(PropStoreDialog owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public int getLayoutId(int itemType) {
        // Every item type uses the same row layout.
        return com.color365.sketch.R.layout.item_prop_store_item;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull Object data, int index) {
        PropItem propItem = (PropItem) data;
        // The icon comes from the CDN by its sign.
        Glide.with(viewHolder.getContext()).load(Http.cdnImageUrl(propItem.icon)).into(viewHolder.findImageView(R.id.icon));
        viewHolder.setText(R.id.title, propItem.showText);
        // The amount text comes from NumberFormatter.formatCents applied to payMoney. The default
        // locale only affects how the format string is filled.
        String price = String.format(Locale.getDefault(), "¥ %s", NumberFormatter.formatCents(propItem.payMoney));
        ((TextView) viewHolder.findView(com.color365.sketch.R.id.item_pay)).setText(price);
        // For every flag other than 1, the optimal marker is set invisible.
        viewHolder.setInvisible(com.color365.sketch.R.id.optimal, propItem.flag != 1);
        // The listener is replaced on each bind, so a recycled row always acts on its current
        // item.
        viewHolder.itemView.setOnClickListener(v -> owner.startPayment(context, v, propItem));
    }
}
