/*
 * Drives one ad unit. AdRequestHandler calls back onResponse with the loaded ad, or onEvent with
 * an error code. A response wraps the ad, registers its VideoAd in VideoRegistry, registers a
 * local broadcast receiver for the video's events, and starts the preload. Every new response
 * first calls reset, so only one receiver is registered at a time, and isReady stays false until
 * readyNotified is set again.
 */
package app.video.ad;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ads.tracking.VideoBroadcastReceiver;
import ads.tracking.VideoPreloader;
import ads.tracking.VideoRegistry;
import app.ads.web.AdRequestHandler;
import app.ads.web.AppInfo;
import app.ads.web.ErrorCode;

/**
 * One rewarded/native video ad unit: requests the ad, preloads its video and passes the video's
 * broadcasts (ready, play start/stop/end, close, errors) to its listener.
 */
public class VideoModel implements AdRequestHandler.ResponseListener {

    public interface VideoModelListener {
        void onVideoReady(AdWrapper adWrapper);

        void onError(AdWrapper adWrapper, ErrorCode errorCode);

        void onPlayStart(AdWrapper adWrapper);

        void onPlayStop(AdWrapper adWrapper);

        void onPlayEnd(AdWrapper adWrapper, String clickUrl);

        void onVideoClose(AdWrapper adWrapper);
    }

    /** Taps and impressions of the shown video. */
    public interface ClickListener {
        void onVideoClick(AdWrapper adWrapper);

        void onVideoImpression(AdWrapper adWrapper);
    }

    public final String adUnitId;
    public final String userId;
    public final Context context;
    public final AdRequestHandler requestHandler;
    public VideoModelListener listener;
    public ClickListener clickListener;
    public String adId;
    public AdWrapper adWrapper;
    /**
     * Cleared by reset; isReady needs it together with a loaded ad.
     */
    public boolean readyNotified;
    public String clickUrl;
    /**
     * Registered with the application context's LocalBroadcastManager, so it stays registered
     * until reset removes it.
     */
    public VideoBroadcastReceiver receiver;

    /**
     * The request handler gets this model as its response listener, so its results arrive in
     * onResponse and onEvent.
     */
    public VideoModel(String adUnitId, String userId, Context context, VideoModelListener listener) {
        this.adUnitId = adUnitId;
        this.userId = userId;
        this.context = context;
        this.listener = listener;
        this.requestHandler = new AdRequestHandler(context, adUnitId, this);
    }

    @Override
    public void onResponse(AppInfo info) {
        reset();
        this.adId = info.adId;
        this.adWrapper = new AdWrapper(info);
        this.clickUrl = info.getClickUrl();
        VideoAd videoAd = new VideoAd(info, info.slotId);
        info.videoAd = videoAd;
        // The video screen finds the video by slot and creative id.
        VideoRegistry.getInstance().videos.put(info.slotId + info.creativeId, videoAd);
        this.receiver = new VideoBroadcastReceiver(this);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, receiver.filter);
        VideoPreloader.preloadVideo(videoAd, context);
    }

    @Override
    public void onEvent(ErrorCode errorCode) {
        // The error is passed with the current wrapper, which is null before the first response
        // and after reset.
        if (listener != null) {
            listener.onError(adWrapper, errorCode);
        }
    }

    /** Ready once the video of the loaded ad can be played. */
    public boolean isReady() {
        return adWrapper != null && readyNotified;
    }

    /** Forgets the loaded ad and stops listening to its broadcasts. */
    public void reset() {
        if (receiver != null) {
            // Uses the same manager the receiver was registered with; clearing the field
            // afterwards means a second reset finds no receiver and skips this step.
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(receiver);
            receiver = null;
        }
        adWrapper = null;
        adId = null;
        clickUrl = null;
        readyNotified = false;
    }
}
