package app.ads.mediation;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import ads.core.LoadTask;

import c.e.a.d.a_2;
import c.e.a.d.b.A;
import c.e.a.h.a.h_2;
import c.e.a.h.e_2;
import app.ads.web.o;

public class NativeImageListener implements e_2 {

    public final NativeImageAdView adView;
    public final LoadTask.CompleteListener callback;
    public final o ad;

    public NativeImageListener(NativeImageAdView adView, LoadTask.CompleteListener callback, o ad) {
        this.adView = adView;
        this.callback = callback;
        this.ad = ad;
    }

    @Override
    public boolean a(Object resource, Object model, h_2 target, a_2 dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        NativeImageAdView.getImageView(adView).setShowWatermark(true);
        adView.unwrap();
        callback.onShow(adView);
        ad.d(NativeImageAdView.getImageView(adView));
        return false;
    }

    @Override
    public boolean a(@Nullable A exception, Object model, h_2 target, boolean isFirstResource) {
        NativeImageAdView.WatermarkImageView imageView = NativeImageAdView.getImageView(adView);
        imageView.showWatermark = false;
        imageView.invalidate();
        adView.unwrap();
        callback.onComplete(adView, null);
        return false;
    }

}
