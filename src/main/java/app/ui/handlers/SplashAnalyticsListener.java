/*
 * Reacts to the splash ad load task. Show and click events go to analytics, labelled with the task
 * name. A load reveals the bottom view, and completion or an error both move on to the main screen
 * without a link.
 */
package app.ui.handlers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.core.LoadTask;
import app.util.Logger;

import com.lanvarix.tinter.ui.activity.SplashActivity;
import com.umeng.analytics.MobclickAgent;

public class SplashAnalyticsListener extends LoadTask.ForwardingListener {

    public final SplashActivity activity;

    public SplashAnalyticsListener(SplashActivity activity) {
        super(null);
        this.activity = activity;
    }

    @Override
    public void onShow(@NonNull LoadTask task) {
        Context context = activity.getContext();
        String label = task.getName();
        Logger.log();
        // A null or empty task name sends the event without a label; the same rule applies to
        // clicks.
        if (TextUtils.isEmpty(label)) {
            MobclickAgent.onEvent(context, "ad_splashAd_show");
        } else {
            MobclickAgent.onEvent(context, "ad_splashAd_show", label);
        }
    }

    @Override
    public void onClick(@NonNull LoadTask task) {
        Context context = activity.getContext();
        String label = task.getName();
        Logger.log();
        if (TextUtils.isEmpty(label)) {
            MobclickAgent.onEvent(context, "ad_splashAd_click");
        } else {
            MobclickAgent.onEvent(context, "ad_splashAd_click", label);
        }
    }

    @Override
    public void onLoad(@NonNull LoadTask task) {
        activity.mBottomView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete(@NonNull LoadTask task, @Nullable Bundle data) {
        // Completion and errors end the same way, so the user moves on whether or not the ad
        // succeeded.
        SplashActivity.startMain(activity, null);
    }

    @Override
    public void onError(@NonNull LoadTask task, int message) {
        SplashActivity.startMain(activity, null);
    }
}
