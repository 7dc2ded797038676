/*
 * Reports the outcome of the Glide request started by NativeImageAdView.show. When the image is
 * ready, it turns the watermark on, calls unwrap, tells the show listener the ad was shown and
 * records the ad's impression on the image view. When loading fails, it turns the watermark off,
 * calls unwrap and completes the listener with null.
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

public class NativeImageListener implements RequestListener<Drawable> {

    public final NativeImageAdView adView;
    public final LoadTask.CompleteListener callback;
    public final AppInfo ad;

    public NativeImageListener(NativeImageAdView adView, LoadTask.CompleteListener callback, AppInfo ad) {
        this.adView = adView;
        this.callback = callback;
        this.ad = ad;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        NativeImageAdView.getImageView(adView).setShowWatermark(true);
        adView.unwrap();
        callback.onShow(adView);
        ad.recordImpression(NativeImageAdView.getImageView(adView));
        // Returning false lets Glide go on to set the drawable on the target as usual.
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
        NativeImageAdView.WatermarkImageView imageView = NativeImageAdView.getImageView(adView);
        imageView.showWatermark = false;
        imageView.invalidate();
        adView.unwrap();
        callback.onComplete(adView, null);
        // Returning false lets Glide handle the failure normally, for example by applying an error
        // drawable if one is set.
        return false;
    }

}
