/*
 * Handles MediaPlayer errors for the ad screen. It hides the spinner, reports the error to the
 * ad's trackers, broadcasts a preload failure carrying the play-failure code, stops the progress
 * timer, and switches to the end card through closeVideo.
 */
package app.video.ad;

import android.media.MediaPlayer;
import android.view.View;

import ads.tracking.VideoBroadcastReceiver;
import app.ads.web.ErrorCode;

/**
 * A playback error is reported to the trackers and the listener, then the end card is shown.
 */
public class ErrorListener implements MediaPlayer.OnErrorListener {
    public final VideoAdView view;

    public ErrorListener(VideoAdView view) {
        this.view = view;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        VideoAdView.getProgressBar(view).setVisibility(View.GONE);
        VideoAd videoAd = VideoAdView.videoAd;
        if (videoAd != null) {
            // The framework's what code is sent as text.
            videoAd.sendError(String.valueOf(what));
            VideoBroadcastReceiver.sendBroadcastWithError(view.getContext(),
                    VideoBroadcastReceiver.Type.VIDEO_PRELOAD_FAIL + videoAd.adResponse.adId,
                    ErrorCode.ERROR_VIDEO_PLAY_FAIL.code);
        }
        VideoAdView.cancelProgressTimer();
        view.closeVideo();
        // The true result reports the error as handled.
        return true;
    }
}
