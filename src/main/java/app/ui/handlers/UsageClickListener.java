/*
 * Routes a click to SettingActivity.usage with the clicked view. The debouncing base ignores
 * repeat clicks until the main thread re-enables it, so a fast double tap makes one call.
 */
package app.ui.handlers;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.lanvarix.tinter.ui.activity.SettingActivity;
import com.lanvarix.tinter.ui.activity.SettingActivity_ViewBinding;

public class UsageClickListener extends DebouncingOnClickListener {

    public final SettingActivity activity;

    public UsageClickListener(SettingActivity_ViewBinding binding, SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.usage(view);
    }
}
