/*
 * Click handler for the Alipay option on the cashier screen; it hands the tapped view to the
 * activity.
 */
package app.ui.handlers;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.lanvarix.tinter.ui.activity.CashierActivity;
import com.lanvarix.tinter.ui.activity.CashierActivity_ViewBinding;

/**
 * Debounced click handler that forwards the view to onSelectMethodClick. The binding argument is
 * not kept.
 */
public class AlipayMethodClickListener extends DebouncingOnClickListener {

    public final CashierActivity activity;

    public AlipayMethodClickListener(CashierActivity_ViewBinding binding, CashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        // The Huawei and Vivo listeners make the same call, so onSelectMethodClick tells the
        // options apart by the view it receives. ButterKnife's debounce shares one flag across all
        // its listeners.
        activity.onSelectMethodClick(view);
    }
}
