/*
 * Load and error callbacks fall through to ForwardingListener, where they only log. Show, click
 * and completion are overridden without calling super, so each of them acts only here.
 */
package ads.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Logger;

import com.umeng.analytics.MobclickAgent;

/**
 * Records interstitial show and click events with no delegate. Completion restarts the owner's
 * interstitial cooldown.
 */
public class InterstitialAdAnalytics extends LoadTask.ForwardingListener {
    public final Context context;
    public final AdManager owner;

    public InterstitialAdAnalytics(AdManager owner, Context context) {
        super(null);
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onShow(@NonNull LoadTask task) {
        String label = task.getName();
        Logger.debug();
        // TextUtils.isEmpty treats null and "" alike, so a nameless task gets an unlabelled
        // ad_InsAd_show instead of one carrying an empty label.
        if (TextUtils.isEmpty(label)) {
            MobclickAgent.onEvent(context, "ad_InsAd_show");
        } else {
            MobclickAgent.onEvent(context, "ad_InsAd_show", label);
        }
    }

    @Override
    public void onClick(@NonNull LoadTask task) {
        String label = task.getName();
        Logger.debug();
        if (TextUtils.isEmpty(label)) {
            MobclickAgent.onEvent(context, "ad_InsAd_click");
        } else {
            MobclickAgent.onEvent(context, "ad_InsAd_click", label);
        }
    }

    @Override
    public void onComplete(@NonNull LoadTask task, @Nullable Bundle arguments) {
        // Runs on every completion whether the bundle is null or not, and the bundle is never
        // read. A skipped interstitial therefore restarts the cooldown just as a finished one
        // does.
        AdManager.getCooldown(owner).reset();
    }
}
