/*
 * Debounced click handler for the add view of PrivetroActivity; it passes the tapped view to the
 * activity's shared onClick.
 */
package app.ui.handlers;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.lanvarix.tinter.ui.activity.PrivetroActivity;
import com.lanvarix.tinter.ui.activity.PrivetroActivity_ViewBinding;

public class PrivetroAddClickListener extends DebouncingOnClickListener {

    public final PrivetroActivity activity;

    public PrivetroAddClickListener(PrivetroActivity_ViewBinding binding, PrivetroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        // Every Privetro listener calls this same onClick, so the activity branches on which view
        // was tapped.
        activity.onClick(view);
    }
}
