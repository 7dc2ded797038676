/*
 * Glide listener for the splash ad image. A failed load goes straight to the main screen. A loaded
 * image shows the bottom view, schedules the skip runnable and, when the ad has a link, makes the
 * image tappable.
 */
package app.ui.handlers;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.lanvarix.tinter.model.deploy.Splash;
import com.lanvarix.tinter.ui.activity.SplashActivity;

public class SplashAdListener implements RequestListener {

    public final Splash splash;

    public final SplashActivity activity;

    public SplashAdListener(SplashActivity activity, Splash splash) {
        this.activity = activity;
        this.splash = splash;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        SplashActivity.startMain(activity, null);
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        activity.mBottomView.setVisibility(View.VISIBLE);
        // Display time is held between 1000 and 4000 ms: a duration of 500 waits 1000 ms, and 9000
        // waits 4000 ms.
        activity.mSplashView.postDelayed(SplashActivity.getSkipRunnable(activity),
                MathUtils.clamp(splash.duration, 1000, 4000));
        if (!TextUtils.isEmpty(splash.url)) {
            // A tap cancels the pending skip before opening the main screen with the ad link.
            activity.mSplashView.setOnClickListener(view -> {
                activity.mSplashView.removeCallbacks(SplashActivity.getSkipRunnable(activity));
                SplashActivity.startMain(activity, splash.url);
            });
        }
        // Returning false lets Glide go on to set the image on its target.
        return false;
    }

}
