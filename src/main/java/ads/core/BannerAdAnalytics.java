/*
 * Reports banner ad shows and clicks to MobclickAgent. The superclass gets a null delegate and
 * neither override calls super, so no callback reaches another listener. The inherited load, error
 * and completion callbacks only log.
 */
package ads.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.Logger;

import com.umeng.analytics.MobclickAgent;

public class BannerAdAnalytics extends LoadTask.ForwardingListener {
    public final Context context;

    public BannerAdAnalytics(AdManager owner, Context context) {
        super(null);
        this.context = context;
    }

    @Override
    public void onShow(@NonNull LoadTask task) {
        String label = task.getName();
        Logger.debug();
        // A null or empty task name sends the event without a label. For example, a task named ""
        // records a plain ad_bannerAd_show, while DEFAULT records ad_bannerAd_show with the label
        // DEFAULT.
        if (TextUtils.isEmpty(label)) {
            MobclickAgent.onEvent(context, "ad_bannerAd_show");
        } else {
            MobclickAgent.onEvent(context, "ad_bannerAd_show", label);
        }
    }

    @Override
    public void onClick(@NonNull LoadTask task) {
        String label = task.getName();
        Logger.debug();
        if (TextUtils.isEmpty(label)) {
            MobclickAgent.onEvent(context, "ad_bannerAd_click");
        } else {
            MobclickAgent.onEvent(context, "ad_bannerAd_click", label);
        }
    }
}
