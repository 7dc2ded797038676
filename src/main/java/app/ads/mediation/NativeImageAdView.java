/*
 * Shows a native ad's main image in a container as a load task. load queues the listener and asks
 * the AdRequestHandler for an ad. onResponse stores the ad and notifies every queued load
 * listener, while onEvent fails them all with the error code. show takes the next stored ad, wires
 * the image's click to it and loads the image through Glide. NativeImageListener then reports a
 * show or a completion depending on whether the image loaded. WatermarkImageView draws a
 * translucent box with text in its bottom-right corner while its flag is set.
 */
package app.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import ads.core.LoadTask;

import app.data.BitmapUtils;
import app.data.TaskQueue;
import app.graphics.util.CenteredTextPaint;
import app.imageload.AppRequestManager;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

import app.imageload.AppRequestBuilder;
import app.ads.web.AdRequestHandler;
import app.ads.web.AppInfo;
import app.ads.web.ErrorCode;

import com.color365.sketch.R;

import welmerio.util.WelmeRioUtils;

import java.util.LinkedList;
import java.util.Queue;

public final class NativeImageAdView extends LoadTask implements AdRequestHandler.ResponseListener {

    @NonNull public final Activity activity;
    @IdRes public final int containerId;

    public final AdRequestHandler adLoader;
    public final TaskQueue<LoadListener> pendingListeners = new TaskQueue<>();

    @Nullable public ViewGroup container;
    @Nullable public WatermarkImageView imageView;
    /**
     * Ads delivered by the loader and not yet shown. Each show consumes one, and isImmediate is
     * true while any remain.
     */
    public final Queue<AppInfo> pendingAds = new LinkedList<>();

    /**
     * The image view is created once here and reused across onStart calls.
     */
    public NativeImageAdView(@NonNull Activity activity, @NonNull String adPosition, @IdRes int containerId) {
        this.activity = activity;
        this.containerId = containerId;
        this.adLoader = new AdRequestHandler(activity, adPosition, this);
        imageView = new WatermarkImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @NonNull
    @Override
    public String getName() {
        return "";
    }

    @Override
    public void load(@NonNull LoadListener callback) {
        pendingListeners.offer(callback);
        // Each load sends its own request, but one response notifies all listeners queued so far.
        adLoader.makeRequest(null);
    }

    @Override
    public boolean isImmediate() {
        return !pendingAds.isEmpty();
    }

    @Override
    public void onStart() {
        container = activity.findViewById(containerId);
        if (container != null) {
            // Clearing the container and detaching the image view first lets the same view be
            // added again without a second-parent error.
            container.removeAllViews();
            BitmapUtils.detachFromParent(imageView);
            // For a 1080 px wide screen the view is 1080 × round(1080 / 6.4) = 1080 ×
            // round(168.75) = 1080 × 169 px.
            int screenWidth = WelmeRioUtils.getScreenWidth();
            // full width, height at a 6.4:1 ratio
            container.addView(imageView, screenWidth, Math.round(screenWidth / 6.4f));
        }
    }

    @Override
    public void onDestroy() {
        if (container != null) {
            // Removes every child of the container, not only the image view.
            container.removeAllViews();
        }
    }

    @Override
    public void show(@NonNull CompleteListener callback) {
        if (pendingAds.isEmpty()) {
            callback.onComplete(this, null);
            return;
        }
        // Polling removes the ad, so each stored ad is shown at most once.
        final AppInfo ad = pendingAds.poll();
        if (ad == null) {
            callback.onComplete(this, null);
            return;
        }
        // The handler captures this ad and callback and replaces the handler set by any earlier
        // show.
        imageView.setOnClickListener(v -> {
            ad.handleClick(v);
            callback.onClick(this);
        });
        AppRequestBuilder<Drawable> request = ((AppRequestManager) Glide.with(activity)).loadString(ad.getMainImageUrl());
        // Show and completion are reported from the Glide listener, so onShow waits until the
        // image has actually loaded.
        NativeImageListener requestListener = new NativeImageListener(this, callback, ad);
        request.listener(requestListener);
        request.into(imageView);
    }

    @Override
    public void onResponse(AppInfo ad) {
        // Ads are kept in arrival order, and listeners are polled so each one is notified once.
        pendingAds.offer(ad);
        while (!pendingListeners.isEmpty()) {
            pendingListeners.poll().onLoad(this);
        }
    }

    @Override
    public void onEvent(ErrorCode errorCode) {
        while (!pendingListeners.isEmpty()) {
            pendingListeners.poll().onError(this, errorCode.code);
        }
    }

    /**
     * Static accessor NativeImageListener uses to reach the image view.
     */
    public static WatermarkImageView getImageView(NativeImageAdView nativeImageAdView) {
        return nativeImageAdView.imageView;
    }

    /**
     * Not static, so it can only be created through an instance of NativeImageAdView.
     */
    final class WatermarkImageView extends AppCompatImageView {

        public final CenteredTextPaint textPainter = new CenteredTextPaint();
        public final Rect textBounds = new Rect();
        public final Paint watermarkPaint;

        public boolean showWatermark;

        public WatermarkImageView(Context context) {
            super(context, null, 0);
            textPainter.setAntiAlias(true);
            textPainter.setTextSize(getResources().getDimensionPixelSize(R.dimen.normal_26sp));
            textPainter.setColor(Color.WHITE);
            // textBounds is measured once here. onSizeChanged only moves it and never resizes it.
            textPainter.getTextBounds("", 0, "".length(), textBounds);
            watermarkPaint = new Paint();
            watermarkPaint.setAntiAlias(true);
            watermarkPaint.setStyle(Paint.Style.FILL);
            // Black at alpha 0x7F, which is 127 of 255, about half transparent.
            watermarkPaint.setColor(0x7F000000);
        }

        public void setShowWatermark(boolean show) {
            this.showWatermark = show;
            // invalidate schedules a redraw so the change appears without waiting for another
            // layout pass.
            invalidate();
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (showWatermark) {
                // Drawn after super.draw so the box and text sit on top of the image.
                canvas.drawRect(textBounds, watermarkPaint);
                textPainter.drawCenteredText(canvas, "", textBounds.centerX(), textBounds.centerY());
            }
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // keep the watermark in the bottom right corner
            textBounds.offsetTo(w - textBounds.width(), h - textBounds.height());
        }
    }
}
