/*
 * Holds the server deploy config and the review config, each starting from its DEFAULT. The
 * constructor restores both from session prefs ("deploy_conf", "deploy_review"), so earlier
 * fetched values apply before any network call. fetchServer and fetchReview request fresh values
 * on the io scheduler, unwrap the res field and pass the result to applyServer or applyReview with
 * save set, which replaces the field and persists it. The query methods read serverConfig on each
 * call, so they reflect the latest applied config. The singleton lives in DeployHolder.
 */
package app.data;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.account.AccountManager;
import app.launch.AppBootstrap;
import app.net.http.Http;
import app.util.Logger;

import com.lanvarix.tinter.model.deploy.Review;
import com.lanvarix.tinter.model.deploy.Server;

import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public final class DeployConfig {

    public Server serverConfig = Server.DEFAULT;

    @Nullable
    public Review reviewConfig = Review.DEFAULT;

    /**
     * Loads with save false, so restoring from prefs does not write the same JSON back.
     */
    private DeployConfig() {
        loadServerConfig();
        loadReviewConfig();
    }

    public static DeployConfig getInstance() {
        return DeployHolder.instance;
    }

    @NonNull
    public Review getReviewConfig() {
        return reviewConfig != null ? reviewConfig : Review.DEFAULT;
    }

    public boolean isDispatchForbidden() {
        List<String> androidForbidDispatchChannels = serverConfig.androidForbidDispatchChannels;
        // A missing list counts as empty, so no ROM is forbidden from dispatch.
        if (androidForbidDispatchChannels == null) {
            androidForbidDispatchChannels = Collections.emptyList();
        }
        return androidForbidDispatchChannels.contains(AppBootstrap.romName);
    }

    public boolean shouldFetchHint() {
        // True for non-VIP users, and for VIP users below the server's minimum level; with a
        // minimum of 3, level 2 fetches hints and level 3 does not.
        return !AccountManager.InstanceHolder.instance.isVip() ||
                AccountManager.InstanceHolder.instance.getAccount().vipLevel < serverConfig.androidVipNoNeedGetHintMinLevel;
    }

    public boolean isPropStoreVisible() {
        List<String> androidShowPropStoreChannels = serverConfig.androidShowPropStoreChannels;
        if (androidShowPropStoreChannels == null) {
            androidShowPropStoreChannels = Collections.emptyList();
        }
        // The token "all" makes the store visible on every ROM; otherwise the current ROM name
        // must be listed.
        if (androidShowPropStoreChannels.contains("all") || androidShowPropStoreChannels.contains(AppBootstrap.romName)) {
            return true;
        }
        return false;
    }

    public synchronized void    loadServerConfig() {
        Server conf = Prefs.getInstance().getObject("deploy_conf", Server.class);
        applyServer(conf, false);
    }

    public synchronized void loadReviewConfig() {
        Review conf = Prefs.getInstance().getObject("deploy_review", Review.class);
        applyReview(conf, false);
    }

    @SuppressLint("CheckResult")
    public synchronized void fetchServer() {
        // The lock covers only building the chain; applyServer later takes it again on the io
        // thread. Errors are only logged, so a failed fetch keeps the current config.
        Http.apiRequest("Secret.getServer")
                .asyncResp(new ServerResponse())
                .subscribeOn(Schedulers.io())
                .map(ServerExtractor.INSTANCE)
                .subscribe(conf -> applyServer(conf, true), Logger::error);
    }

    @SuppressLint("CheckResult")
    public synchronized void fetchReview() {
        // Same flow as fetchServer, for the review config.
        Http.apiRequest("Color.isAppInReview")
                .asyncResp(new ReviewResponse())
                .subscribeOn(Schedulers.io())
                .map(ReviewExtractor.INSTANCE)
                .subscribe(conf -> applyReview(conf, true), Logger::error);
    }

    public final synchronized void applyServer(@Nullable Server conf, boolean save) {
        // A null config is ignored, keeping the current or default value in place.
        if (conf == null)
            return;
        serverConfig = conf;
        // Only fetched values are saved; values loaded from prefs pass false.
        if (save) {
            Prefs.getInstance().putObject("deploy_conf", serverConfig);
        }
    }

    public final synchronized void applyReview(@Nullable Review review, boolean save) {
        if (review == null)
            return;
        reviewConfig = review;
        if (save) {
            Prefs.getInstance().putObject("deploy_review", reviewConfig);
        }
    }

    public static final class DeployHolder {
        public static final DeployConfig instance = new DeployConfig();
    }
}
