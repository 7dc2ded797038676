package app.ads.mediation;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import ads.core.LoadTask;

import c.e.a.d.a_2;
import c.e.a.d.b.A;
import c.e.a.h.a.h_2;
import c.e.a.h.e_2;
import app.ads.web.o;

public class InterstitialImageListener implements e_2 {

    public final YdzxSplashAd.ImageHolder holder;
    public final LoadTask.CompleteListener callback;
    public final o ad;

    public InterstitialImageListener(YdzxSplashAd.ImageHolder holder, LoadTask.CompleteListener callback, o ad) {
        this.holder = holder;
        this.callback = callback;
        this.ad = ad;
    }

    @Override
    public boolean a(Object resource, Object model, h_2 target, a_2 dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        YdzxSplashAd.ImageHolder.setShowWatermark(this.holder, true);
        LoadTask splashAd = holder.getSplashAd();
        splashAd.unwrap();
        callback.onShow(splashAd);
        ad.d(YdzxSplashAd.ImageHolder.getImageView(holder));

        YdzxSplashAd.ImageHolder.startCountDown(holder, 5, callback);

        return false;
    }

    @Override
    public boolean a(@Nullable A exception, Object model, h_2 target, boolean isFirstResource) {
        YdzxSplashAd.ImageHolder.setShowWatermark(this.holder, false);
        LoadTask splashAd = holder.getSplashAd();
        splashAd.unwrap();
        callback.onComplete(splashAd, null);
        return false;
    }
}
