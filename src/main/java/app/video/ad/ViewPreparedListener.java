/*
 * Runs once prepareAsync has finished. The order of steps matters: totalTime must be set before
 * the countdown and the progress tracking start to read it, and the saved position is applied
 * before either of them starts.
 */
package app.video.ad;

import android.media.MediaPlayer;
import android.view.View;

import ads.tracking.VideoBroadcastReceiver;

/**
 * Once the video is prepared: hides the spinner and cover, resumes at the saved position, and
 * starts progress tracking and the countdown.
 */
public class ViewPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoAdView view;

    public ViewPreparedListener(VideoAdView view) {
        this.view = view;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        VideoAdView.getProgressBar(view).setVisibility(View.GONE);
        view.coverView.setVisibility(View.GONE);
        VideoAd videoAd = VideoAdView.videoAd;
        if (videoAd == null) {
            return;
        }
        // The duration is read here because the player reports it once it is prepared;
        // ProgressHandler and ProgressTask both compute from it.
        videoAd.totalTime = mediaPlayer.getDuration();
        // A positive saved position resumes an interrupted view; 0 plays from the beginning.
        if (videoAd.savedPosition > 0) {
            mediaPlayer.seekTo(videoAd.savedPosition);
        }
        if (VideoAdView.getVideoListener(view) != null) {
            VideoBroadcastReceiver.sendBroadcast(((VideoListenerImpl) VideoAdView.getVideoListener(view)).context,
                    VideoBroadcastReceiver.Type.PLAY_START + videoAd.adResponse.adId);
        }
        // The timer drives the progress trackers, while message 0 starts the once-a-second
        // countdown loop.
        VideoAdView.startProgressTimer();
        VideoAdView.getMessageHandler(view).sendEmptyMessage(0);
    }
}
