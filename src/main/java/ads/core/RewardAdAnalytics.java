/*
 * Sends rewarded ad analytics while passing every callback on to the caller's listener. Each
 * override calls super first, so the delegate hears of the event before MobclickAgent does. onLoad
 * and onError are inherited and only log and forward.
 */
package ads.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Logger;

import com.umeng.analytics.MobclickAgent;

public class RewardAdAnalytics extends LoadTask.ForwardingListener {
    public final Context context;

    public RewardAdAnalytics(AdManager owner, LoadTask.Listener callback, Context context) {
        // The callback may be null. ForwardingListener then skips forwarding, and only the
        // analytics here run.
        super(callback);
        this.context = context;
    }


    @Override
    public void onShow(@NonNull LoadTask task) {
        super.onShow(task);
        String label = task.getName();
        Logger.debug();
        if (TextUtils.isEmpty(label)) {
            MobclickAgent.onEvent(context, "ad_rewardAd_show");
        } else {
            MobclickAgent.onEvent(context, "ad_rewardAd_show", label);
        }
    }

    @Override
    public void onClick(@NonNull LoadTask task) {
        super.onClick(task);
        String label = task.getName();
        Logger.debug();
        if (TextUtils.isEmpty(label)) {
            MobclickAgent.onEvent(context, "ad_rewardAd_click");
        } else {
            MobclickAgent.onEvent(context, "ad_rewardAd_click", label);
        }
    }

    @Override
    public void onComplete(@NonNull LoadTask task, @Nullable Bundle arguments) {
        super.onComplete(task, arguments);
        // A non-null bundle counts as a granted reward. A completion with null still reaches the
        // delegate through super but records no ad_rewardAd_didReward event.
        if (arguments != null) {
            String label = task.getName();
            Logger.debug();
            if (TextUtils.isEmpty(label)) {
                MobclickAgent.onEvent(context, "ad_rewardAd_didReward");
            } else {
                MobclickAgent.onEvent(context, "ad_rewardAd_didReward", label);
            }
        }
    }
}
