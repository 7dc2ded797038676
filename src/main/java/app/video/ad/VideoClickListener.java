/*
 * Taps on the video surface count as ad clicks only during playback; while the video loads or
 * after it ends they are ignored.
 */
package app.video.ad;

import android.view.View;

/**
 * A tap on the playing video opens the ad's destination.
 */
public class VideoClickListener implements View.OnClickListener {
    public final VideoAdView view;

    public VideoClickListener(VideoAdView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (VideoAdView.getVideoView(view).isPlaying() && VideoAdView.videoAd != null
                && VideoAdView.videoAd.adResponse != null) {
            VideoAdView.videoAd.adResponse.handleClick(v);
        }
    }
}
