/*
 * Settings screen: a switch bound to the painting vibration preference, a feedback entry that logs
 * an analytics event first, and three entries that open web pages. start can open it with a
 * scale-up animation from the tapped view.
 */
package com.lanvarix.tinter.ui.activity;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.app.core.analytics.AppAnalytics;
import app.data.Prefs;
import app.ui.handlers.BaseActivity;
import com.color365.sketch.R;
import com.lanvarix.tinter.ui.widget.appbar.AppBar;
import com.umeng.analytics.MobclickAgent;

public final class SettingActivity extends BaseActivity {

    @BindView(R.id.app_bar)
    public AppBar mAppBar;
    @BindView(R.id.toggle_vibrator)
    public Switch mToggleVibrator;

    /**
     * With a source view, the screen scales up from a rect placed at the view's centre with the
     * view's size, so a 200 by 100 view starts at offset (100, 50) with size 200 by 100. Without a
     * view it opens with the default animation.
     */
    public static void start(@NonNull Context context, @Nullable View source) {
        final Intent intent = new Intent(context, SettingActivity.class);
        if (source != null) {
            context.startActivity(
                    intent,
                    ActivityOptions.makeScaleUpAnimation(
                            source,
                            source.getWidth() / 2,
                            source.getHeight() / 2,
                            source.getWidth(),
                            source.getHeight()
                    ).toBundle()
            );
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        mAppBar.setLeftClickListener(v -> onBackPressed()).setTitle(R.string.setting);

        // The stored value is applied before the listener is attached, so setting it does not
        // write the same value back to Prefs.
        mToggleVibrator.setChecked(Prefs.PrefsHolder.instance.isPaintingVibrator());
        mToggleVibrator.setOnCheckedChangeListener((buttonView, isChecked) -> Prefs.PrefsHolder.instance.setPaintingVibrator(isChecked));
    }

    @OnClick(R.id.feedback)
    public void feedback(@NonNull View view) {
        // Analytics is initialised before the event is logged, and the feedback screen is then
        // opened with both arguments null.
        AppAnalytics.ensureInit();
        MobclickAgent.onEvent(this, "feedback_click");
        FeedbackAPI.openFeedbackActivity(null, null);
    }

    @OnClick(R.id.copyright)
    public void copyright(@NonNull View view) {
        // Each of these entries opens its page with ACTION_VIEW, leaving the choice of app to the
        // system.
        startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.paint-pages.example/html/draw/pages/copyright.html")
        ));
    }

    @OnClick(R.id.usage)
    public void usage(@NonNull View view) {
        startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.paint-pages.example/html/draw/pages/usage.html")
        ));
    }

    @OnClick(R.id.privacy)
    public void privacy(@NonNull View v) {
        startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.paint-pages.example/html/draw/pages/privacy.html")
        ));
    }
}
