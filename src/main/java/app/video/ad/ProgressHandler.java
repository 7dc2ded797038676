/*
 * Runs on the main looper so it can touch views. Each message 0 reads the player position, stores
 * it in the shown ad, updates the countdown, and posts itself again one second later while
 * playback or loading goes on, so the loop ends on its own.
 */
package app.video.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0 updates the played time and the countdown (seconds left) once a second while the
 * video plays.
 */
public class ProgressHandler extends Handler {
    public final VideoAdView view;

    public ProgressHandler(VideoAdView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0) {
            return;
        }
        VideoAd videoAd = VideoAdView.videoAd;
        AdVideoView videoView = VideoAdView.getVideoView(view);
        if (videoAd == null) {
            return;
        }
        int position = videoView.getCurrentPosition();
        videoAd.playedTime = position;
        // Rounds the remaining time up to whole seconds: with 10000 ms in total and 8500 played,
        // (1500 + 999) / 1000 = 2; max keeps it at 0 past the end.
        int secondsLeft = Math.max(0, (videoAd.totalTime - position + 999) / 1000);
        VideoAdView.tickCount = secondsLeft;
        VideoAdView.getCountdownButton(view).setText(String.valueOf(secondsLeft));
        if (videoView.isPlaying() || videoView.isLoading()) {
            sendEmptyMessageDelayed(0, 1000L);
        }
    }
}
