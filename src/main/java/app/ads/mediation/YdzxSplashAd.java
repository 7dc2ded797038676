/*
 * Loads one native ad through AdRequestHandler and shows its main image over the activity's
 * container. load queues the listener and sends a request; a response queues the ad and answers
 * every waiting listener, and an error answers them all with its code. show takes the oldest
 * queued ad and loads its image, and SplashImageListener and the countdown finish the job. onStart
 * must come first, since it puts the holder's views into the container.
 */
package app.ads.mediation;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import java.util.LinkedList;
import java.util.Queue;

import ads.core.LoadTask;
import app.ads.web.AdRequestHandler;
import app.ads.web.AppInfo;
import app.ads.web.ErrorCode;
import app.data.BitmapUtils;
import app.data.TaskQueue;
import app.imageload.AppRequestBuilder;
import app.imageload.AppRequestManager;

/**
 * The ydzx splash: one native image ad shown over the whole container, with a countdown that
 * completes the splash when it ends (or when tapped to skip).
 */
public final class YdzxSplashAd extends LoadTask implements AdRequestHandler.ResponseListener {

    @NonNull public final Activity activity;
    @IdRes public final int containerId;

    public final AdRequestHandler adLoader;
    /**
     * Each response or error drains all of these listeners, whichever arrives first.
     */
    public final TaskQueue<LoadListener> pendingListeners = new TaskQueue<>();
    /**
     * Ads received but not yet shown, oldest first; each show takes one.
     */
    public final Queue<AppInfo> pendingAds = new LinkedList<>();
    public final ImageHolder holder;

    @Nullable public ViewGroup container;

    public YdzxSplashAd(@NonNull Activity activity, @NonNull String adPosition, @IdRes int containerId) {
        this.activity = activity;
        this.containerId = containerId;
        this.adLoader = new AdRequestHandler(activity, adPosition, this);
        this.holder = new ImageHolder(this);
    }

    @NonNull
    @Override
    public String getName() {
        return "ydzx";
    }

    @Override
    public void load(@NonNull LoadListener callback) {
        pendingListeners.offer(callback);
        // Every load sends a new request, so two loads before a response send two requests, and
        // the first response answers both listeners.
        adLoader.makeRequest(null);
    }

    @Override
    public boolean isImmediate() {
        // True when an earlier response left an unshown ad, so show needs no new request.
        return !pendingAds.isEmpty();
    }

    @Override
    public void onStart() {
        // Looked up on each start; if the activity has no such view, nothing is attached and
        // onDestroy has nothing to clear.
        container = activity.findViewById(containerId);
        if (container != null) {
            container.removeAllViews();
            // A view can have only one parent, so the root is detached before it is added again on
            // a repeated onStart.
            BitmapUtils.detachFromParent(holder.root);
            container.addView(holder.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling first stops the countdown from completing the splash after teardown.
        holder.cancelCountDown();
        if (container != null) {
            container.removeAllViews();
        }
        adLoader.destroy();
    }

    @Override
    public void show(@NonNull CompleteListener callback) {
        final AppInfo ad = pendingAds.poll();
        // With no queued ad the splash completes at once with a null bundle, the same result as an
        // image that fails to load.
        if (ad == null) {
            callback.onComplete(this, null);
            return;
        }
        // The listener captures this ad, so a tap reports the ad on screen even if more ads arrive
        // later.
        holder.imageView.setOnClickListener(v -> {
            ad.handleClick(v);
            callback.onClick(this);
        });
        // The cast assumes Glide.with returns an AppRequestManager.
        AppRequestBuilder<Drawable> request = ((AppRequestManager) Glide.with(activity)).loadString(ad.getMainImageUrl());
        request.listener(new SplashImageListener(holder, callback, ad));
        request.into(holder.imageView);
    }

    @Override
    public void onResponse(AppInfo ad) {
        pendingAds.offer(ad);
        while (!pendingListeners.isEmpty()) {
            // Listeners learn only that this splash loaded; the ad waits in pendingAds until show.
            pendingListeners.poll().onLoad(this);
        }
    }

    @Override
    public void onEvent(ErrorCode errorCode) {
        while (!pendingListeners.isEmpty()) {
            // Listeners get the ErrorCode's numeric code, and nothing is added to pendingAds.
            pendingListeners.poll().onError(this, errorCode.code);
        }
    }

    /** The splash's views: the image and, once it shows, the countdown in the top-right corner. */
    public static final class ImageHolder {
        public final YdzxSplashAd splashAd;
        public final FrameLayout root;
        public final ImageView imageView;
        public final TextView countDownView;
        @Nullable public CountDownTimer countDownTimer;

        public ImageHolder(YdzxSplashAd splashAd) {
            this.splashAd = splashAd;
            Activity activity = splashAd.activity;
            root = new FrameLayout(activity);
            imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            root.addView(imageView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            countDownView = new TextView(activity);
            countDownView.setTextColor(Color.WHITE);
            countDownView.setBackgroundColor(0x7F000000);
            // 8 dp in pixels: the countdown gets 8 dp side padding, 4 dp top and bottom padding,
            // and margins of 24 dp from the top and 8 dp elsewhere.
            int padding = BitmapUtils.dpToPx(activity, 8);
            countDownView.setPadding(padding, padding / 2, padding, padding / 2);
            countDownView.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            params.setMargins(padding, padding * 3, padding, padding);
            root.addView(countDownView, params);
        }

        public LoadTask getSplashAd() {
            return splashAd;
        }

        public static void setShowCountDown(ImageHolder holder, boolean show) {
            holder.countDownView.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        public static ImageView getImageView(ImageHolder holder) {
            return holder.imageView;
        }

        /** Counts down from seconds; at the end, or on a tap to skip, the splash completes once. */
        public static void startCountDown(ImageHolder holder, int seconds, CompleteListener callback) {
            // A running countdown is stopped first, so only one timer can complete the splash.
            holder.cancelCountDown();
            holder.countDownView.setText(String.valueOf(seconds));
            holder.countDownTimer = new CountDownTimer(seconds * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds up to whole seconds: 4200 ms left shows 5 and 4000 ms shows 4, so the
                    // number never reads 0 before onFinish.
                    holder.countDownView.setText(String.valueOf((millisUntilFinished + 999) / 1000));
                }

                @Override
                public void onFinish() {
                    // Clearing the timer first means a later tap finds no timer and is ignored, so
                    // the splash completes only once.
                    holder.countDownTimer = null;
                    callback.onComplete(holder.splashAd, Bundle.EMPTY);
                }
            };
            holder.countDownView.setOnClickListener(v -> {
                if (holder.countDownTimer != null) {
                    holder.cancelCountDown();
                    callback.onComplete(holder.splashAd, Bundle.EMPTY);
                }
            });
            holder.countDownTimer.start();
        }

        public void cancelCountDown() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }
}
