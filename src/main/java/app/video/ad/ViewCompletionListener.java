/*
 * Runs when the MediaPlayer finishes. The progress timer stops first so that no later tick changes
 * the final state. The ad is then marked fully played, progress 1.0 is sent, and the saved
 * position is cleared so that a replay starts from the beginning. Finally the end is broadcast and
 * the end card is shown.
 */
package app.video.ad;

import android.media.MediaPlayer;

import ads.tracking.VideoBroadcastReceiver;

/**
 * At the end of the video: the last progress tracker, the end broadcast, then the end card.
 */
public class ViewCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoAdView view;

    public ViewCompletionListener(VideoAdView view) {
        this.view = view;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        VideoAdView.cancelProgressTimer();
        VideoAd videoAd = VideoAdView.videoAd;
        if (videoAd != null) {
            videoAd.playedTime = videoAd.totalTime;
            videoAd.sendProgress(1.0F);
            videoAd.savedPosition = 0;
            if (VideoAdView.getVideoListener(view) != null) {
                // Sent only when a video listener is set, using that listener's context.
                VideoBroadcastReceiver.sendBroadcast(((VideoListenerImpl) VideoAdView.getVideoListener(view)).context,
                        VideoBroadcastReceiver.Type.PLAY_END + videoAd.adResponse.adId);
            }
        }
        view.closeVideo();
    }
}
