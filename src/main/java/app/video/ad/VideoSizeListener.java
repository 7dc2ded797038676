/*
 * Handles a video size change by copying the player's current width and height into the
 * AdVideoView and asking the view to adjust its layout. When both values are non-zero, it also
 * fixes the surface holder's buffer to that size.
 */
package app.video.ad;

import android.media.MediaPlayer;

public class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final AdVideoView videoView;

    public VideoSizeListener(AdVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        AdVideoView.setVideoWidth(this.videoView,mediaPlayer.getVideoWidth());
        AdVideoView.setVideoHeight(this.videoView,mediaPlayer.getVideoHeight());
        AdVideoView.adjustLayout(videoView);
        if(AdVideoView.getVideoWidth(this.videoView) != 0 && AdVideoView.getVideoHeight(this.videoView) != 0) {
            this.videoView.getHolder().setFixedSize(AdVideoView.getVideoWidth(this.videoView), AdVideoView.getVideoHeight(this.videoView));
        }

    }
}
