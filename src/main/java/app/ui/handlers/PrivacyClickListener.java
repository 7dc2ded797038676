/*
 * Routes a click to SettingActivity.privacy with the clicked view. The debouncing base ignores
 * clicks until its re-enable runs on the main thread, so a rapid double tap acts once.
 */
package app.ui.handlers;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.lanvarix.tinter.ui.activity.SettingActivity;
import com.lanvarix.tinter.ui.activity.SettingActivity_ViewBinding;

public class PrivacyClickListener extends DebouncingOnClickListener {

    public final SettingActivity activity;

    public PrivacyClickListener(SettingActivity_ViewBinding binding, SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.privacy(view);
    }
}
