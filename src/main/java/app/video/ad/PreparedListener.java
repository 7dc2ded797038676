/*
 * Handles MediaPlayer's prepared callback for an AdVideoView, reading and writing the view's state
 * through AdVideoView's static accessors. It marks the view prepared, calls the view's own
 * prepared listener, enables the controller and records the player's video size. It then applies
 * any pending seek and start request. When both dimensions are known, these run only if the
 * surface already has that size; otherwise they run at once. An IllegalStateException from the
 * player is caught silently, and the steps after the throwing call do not run.
 */
package app.video.ad;

import android.media.MediaPlayer;

public class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final AdVideoView videoView;

    public PreparedListener(AdVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            AdVideoView.setPrepared(this.videoView,true);
            if(AdVideoView.getOnPreparedListener(this.videoView) != null) {
                AdVideoView.getOnPreparedListener(this.videoView).onPrepared(AdVideoView.getMediaPlayer(this.videoView));
            }

            if(AdVideoView.getMediaController(this.videoView) != null) {
                AdVideoView.getMediaController(this.videoView).setEnabled(true);
            }

            // The size is taken from the prepared player, so the checks below use the stream's
            // real dimensions rather than earlier values.
            AdVideoView.setVideoWidth(this.videoView,mediaPlayer.getVideoWidth());
            AdVideoView.setVideoHeight(this.videoView,mediaPlayer.getVideoHeight());
            if(AdVideoView.getVideoWidth(this.videoView) != 0 && AdVideoView.getVideoHeight(this.videoView) != 0) {
                // Pending seek and start are applied here only when the surface already has the
                // video's size; when it does not, this callback leaves both requests set.
                this.videoView.getHolder().setFixedSize(AdVideoView.getVideoWidth(this.videoView), AdVideoView.getVideoHeight(this.videoView));
                if(AdVideoView.getSurfaceWidth(this.videoView) == AdVideoView.getVideoWidth(this.videoView) && AdVideoView.getSurfaceHeight(this.videoView) == AdVideoView.getVideoHeight(this.videoView)) {
                    if(AdVideoView.getSeekWhenPrepared(this.videoView) != 0) {
                        AdVideoView.getMediaPlayer(this.videoView).seekTo(AdVideoView.getSeekWhenPrepared(this.videoView));
                        // Clearing the pending seek means a second prepared callback will not seek
                        // again.
                        AdVideoView.setSeekWhenPrepared(this.videoView,0);
                    }

                    if(AdVideoView.isStartWhenPrepared(this.videoView)) {
                        AdVideoView.getMediaPlayer(this.videoView).start();
                        AdVideoView.setStartWhenPrepared(this.videoView,false);
                        if(AdVideoView.getMediaController(this.videoView) != null) {
                            AdVideoView.getMediaController(this.videoView).show();
                        }
                    } else if(!this.videoView.isPlaying() && (AdVideoView.getSeekWhenPrepared(this.videoView) != 0 || this.videoView.getCurrentPosition() > 0) && AdVideoView.getMediaController(this.videoView) != null) {
                        AdVideoView.getMediaController(this.videoView).show(0);
                    }
                }
            } else {
                // With an unknown width or height no fixed size is set, and the pending seek and
                // start are applied without checking the surface.
                if(AdVideoView.getSeekWhenPrepared(this.videoView) != 0) {
                    AdVideoView.getMediaPlayer(this.videoView).seekTo(AdVideoView.getSeekWhenPrepared(this.videoView));
                    AdVideoView.setSeekWhenPrepared(this.videoView,0);
                }

                if(AdVideoView.isStartWhenPrepared(this.videoView)) {
                    AdVideoView.getMediaPlayer(this.videoView).start();
                    AdVideoView.setStartWhenPrepared(this.videoView,false);
                }
            }

            // String.valueOf turns a null path into the text "null", so a missing path is logged
            // as local playback instead of throwing.
            if(!String.valueOf(AdVideoView.getVideoPath(this.videoView)).startsWith("http")) {
                System.out.println("本地播放:" + AdVideoView.getVideoPath(this.videoView));
            } else {
                System.out.println("网络播放:" + AdVideoView.getVideoPath(this.videoView));
            }
        } catch (IllegalStateException e) {
        }

    }
}
