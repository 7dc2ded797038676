package app.ui.handlers;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.lanvarix.tinter.ui.activity.SettingActivity;
import com.lanvarix.tinter.ui.activity.SettingActivity_ViewBinding;

public class CopyrightClickListener extends DebouncingOnClickListener {

    public final SettingActivity activity;

    public CopyrightClickListener(SettingActivity_ViewBinding binding, SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.copyright(view);
    }
}
