/*
 * Routes a click on the bound view to CashierActivity.onConfirmClick. The debouncing base drops
 * further clicks until its re-enable runs on the main thread, so a quick double tap makes one
 * call.
 */
package app.ui.handlers;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.lanvarix.tinter.ui.activity.CashierActivity;
import com.lanvarix.tinter.ui.activity.CashierActivity_ViewBinding;

public class ConfirmClickListener extends DebouncingOnClickListener {

    public final CashierActivity activity;

    public ConfirmClickListener(CashierActivity_ViewBinding binding, CashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onConfirmClick();
    }
}
