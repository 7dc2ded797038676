/*
 * Glide callback for the splash image. On success it shows the countdown, reports the splash as
 * shown, records an impression and starts a five-second countdown. On failure it hides the
 * countdown and completes the splash at once with a null bundle.
 */
package app.ads.mediation;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import ads.core.LoadTask;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.ads.web.AppInfo;

public class SplashImageListener implements RequestListener<Drawable> {

    public final YdzxSplashAd.ImageHolder holder;
    public final LoadTask.CompleteListener callback;
    public final AppInfo ad;

    public SplashImageListener(YdzxSplashAd.ImageHolder holder, LoadTask.CompleteListener callback, AppInfo ad) {
        this.holder = holder;
        this.callback = callback;
        this.ad = ad;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // The countdown is made visible before onShow, so it is already on screen while the caller
        // handles the show.
        YdzxSplashAd.ImageHolder.setShowCountDown(this.holder, true);
        LoadTask splashAd = holder.getSplashAd();
        splashAd.unwrap();
        callback.onShow(splashAd);
        ad.recordImpression(YdzxSplashAd.ImageHolder.getImageView(holder));

        YdzxSplashAd.ImageHolder.startCountDown(holder, 5, callback);

        // Returning false lets Glide still put the drawable into the ImageView.
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
        YdzxSplashAd.ImageHolder.setShowCountDown(this.holder, false);
        LoadTask splashAd = holder.getSplashAd();
        splashAd.unwrap();
        callback.onComplete(splashAd, null);
        // Returning false lets Glide carry on with its own failure handling for the target.
        return false;
    }
}
