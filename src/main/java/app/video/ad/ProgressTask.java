/*
 * A timer task that takes the played share of the shown ad, rounds it through the given
 * DecimalFormat and passes the result to sendProgress.
 */
package app.video.ad;

import java.text.DecimalFormat;
import java.util.TimerTask;

/**
 * Sends the progress trackers of the shown video ad as its played share reaches each checkpoint.
 */
public class ProgressTask extends TimerTask {
    public final DecimalFormat format;

    public ProgressTask(DecimalFormat format) {
        this.format = format;
    }

    @Override
    public void run() {
        VideoAd videoAd = VideoAdView.videoAd;
        // A zero total means the duration is not known yet.
        if (videoAd == null || videoAd.totalTime == 0) {
            return;
        }
        try {
            float progress = Float.parseFloat(format.format((double) videoAd.playedTime / (double) videoAd.totalTime));
            videoAd.sendProgress(progress);
        } catch (NumberFormatException ignored) {
        }
    }
}
