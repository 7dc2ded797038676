/*
 * Click handler for the home tab of the main screen; it forwards the tapped view to the activity.
 */
package app.ui.handlers;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.lanvarix.tinter.ui.activity.MainActivity;
import com.lanvarix.tinter.ui.activity.MainActivity_ViewBinding;

/**
 * Debounced click handler that forwards the clicked tab view to MainActivity.onTabClick. The
 * binding argument is not kept.
 */
public class MainHomeTabClickListener extends DebouncingOnClickListener {

    public final MainActivity activity;

    public MainHomeTabClickListener(MainActivity_ViewBinding binding, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        // The me and sketch tab listeners make the same call, so onTabClick picks the tab from the
        // view. Rapid taps on different tabs collapse because the debounce flag is shared.
        activity.onTabClick(view);
    }
}
