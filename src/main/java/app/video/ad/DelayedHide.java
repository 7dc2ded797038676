/*
 * Each run sets the countdown button and progress bar to GONE, so they take no space; it must run
 * on the thread that owns the views.
 */
package app.video.ad;

import android.view.View;

/**
 * Hides the countdown and spinner shortly after the switch to the end card.
 */
public class DelayedHide implements Runnable {
    public final VideoAdView view;

    public DelayedHide(VideoAdView view) {
        this.view = view;
    }

    @Override
    public void run() {
        VideoAdView.getCountdownButton(view).setVisibility(View.GONE);
        VideoAdView.getProgressBar(view).setVisibility(View.GONE);
    }
}
