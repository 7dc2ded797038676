/*
 * Shows a store dialog of purchasable items read from the shared tips holder. When the list counts
 * as a new-hand offer, its first item becomes a header with its own pay button and the remaining
 * items fill a vertical list. refreshItems rebuilds the header and list from the holder; it runs
 * at construction and again once a finished payment has re-fetched the pay config. startPayment
 * opens the cashier screen and records an analytics click; when the payment completes, the dialog
 * dismisses, refreshes remote data and shows either a reward animation or a toast. show builds the
 * dialog only when items are already loaded, and otherwise asks the holder to refresh its pay
 * config.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemListAdapter;
import app.data.Tips;
import app.ui.animation.ScaleTipView;
import app.util.Logger;
import app.util.NumberFormatter;
import app.widget.decoration.SpacingDecorationBuilder;

import com.color365.sketch.R;
import com.lanvarix.tinter.model.store.PropItem;
import com.lanvarix.tinter.ui.activity.CashierActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PropStoreDialog extends BaseDialog {
    public final ItemListAdapter<PropItem> adapter;
    public final RecyclerView recyclerView;
    public final ViewGroup headerView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final Button payButton;
    public final Context context;

    /**
     * Views are looked up only after setContentView inflates the layout. refreshItems is called
     * last because it needs the header views, the recycler and the adapter to be assigned first.
     */
    public PropStoreDialog(final @NonNull Context context) {
        super(context, R.style.Dialog_Transparent);

        this.context = context;

        setContentView(R.layout.dialog_prop_store);
        findView(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });

        headerView = findView(R.id.header);
        titleView = findView(R.id.header_title);
        subtitleView = findView(R.id.header_subtitle);
        payButton = findView(R.id.header_pay);

        recyclerView = findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        final SpacingDecorationBuilder decorationBuilder = new SpacingDecorationBuilder(context);
        // Only the top spacing of the decoration is set, to the 20dp dimension in pixels, so each
        // list item gets that gap above it.
        decorationBuilder.top = decorationBuilder.resources.getDimensionPixelSize(R.dimen.normal_20dp);
        recyclerView.addItemDecoration(decorationBuilder.build());
        adapter = new PropItemAdapter(this, context);
        // The adapter is kept in a final field so that refreshItems can replace its contents on
        // later refreshes instead of building a new adapter.
        recyclerView.setAdapter(adapter);
        refreshItems();
    }

    @Override
    public int getDialogWidth() {
        // The width is the 600dp dimension resource converted to pixels for the current screen
        // density.
        return getContext().getResources().getDimensionPixelSize(R.dimen.normal_600dp);
    }

    public final void refreshItems() {
        // The holder's list is copied into a new LinkedList, so removing the header entry below
        // leaves the shared list untouched.
        final List<PropItem> propItems = new LinkedList<>(Tips.TipsHolder.instance.tipItems);
        if (Tips.isNewHandTip(propItems)) {
            // The first item is shown as the header offer, the rest go to the list.
            final PropItem header = propItems.remove(0);
            headerView.setVisibility(View.VISIBLE);
            titleView.setText(header.title);
            subtitleView.setText(header.showText);
            // payMoney goes through formatCents and is then prefixed with the yuan sign, using the
            // default locale for the format call.
            payButton.setText(String.format(Locale.getDefault(),
                    "¥ %s", NumberFormatter.formatCents(header.payMoney)));
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    startPayment(context, v, header);
                }
            });
            // The header replaces the top gap, so top padding drops to zero here. The other branch
            // restores a 60dp top padding, so both branches must set it because the same view is
            // reused on every refresh.
            recyclerView.setPadding(recyclerView.getPaddingLeft(), 0,
                    recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        } else {
            headerView.setVisibility(View.GONE);
            recyclerView.setPadding(recyclerView.getPaddingLeft(), context.getResources().getDimensionPixelSize(R.dimen.normal_60dp),
                    recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        }
        // On the header path this is the list minus its first entry: four tips give one header and
        // three rows. Otherwise every item becomes a row.
        adapter.replaceItems(propItems);
    }

    public static void show(@NonNull final Context context) {
        // With no items loaded, no dialog appears at all; only refreshPayConf is called, so the
        // caller has to call show again once the data arrives.
        if (Tips.TipsHolder.instance.tipItems.isEmpty()) {
            Tips.TipsHolder.instance.refreshPayConf();
        } else {
            PropStoreDialog dialog = new PropStoreDialog(context);
            dialog.show();
        }
    }

    public final void startPayment(@NonNull final Context context, @NonNull final View v, @NonNull final PropItem item) {
        // The completion callback dismisses first, then fetches the pay config with refreshItems
        // as its callback so the items are rebuilt from the new config, and fetches the tips as
        // well.
        CashierActivity.start(context, item, v, () -> {
            dismiss();
            Tips.TipsHolder.instance.fetchPayConf(this::refreshItems);
            Tips.TipsHolder.instance.fetchTips();
            // An Activity context gets the scale animation, with item.times as its increment, and
            // the animation starts only if it is not already running; any other context gets a
            // short centred toast instead.
            if (context instanceof Activity) {
                ScaleTipView tipView = ScaleTipView.create((Activity) context);
                tipView.setIncrement(item.times);
                if (!tipView.animator.isRunning()) {
                    tipView.animator.start();
                }
            } else {
                Toast toast = Toast.makeText(context, context.getString(R.string.pay_finished), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

        final String type = item.type;
        Logger.d();
        // An item with a null or empty type logs the click without a label; otherwise the type is
        // sent as the event label.
        if (TextUtils.isEmpty(type)) {
            MobclickAgent.onEvent(context, "prop_store_payment_click");
        } else {
            MobclickAgent.onEvent(context, "prop_store_payment_click", type);
        }
    }
}
