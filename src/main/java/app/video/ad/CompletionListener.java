/*
 * Forwards a MediaPlayer completion to an AdVideoView. It hides the view's media controller if one
 * is set, clears the view's playing flag, then calls the view's own completion listener with the
 * view's player.
 */
package app.video.ad;

import android.media.MediaPlayer;

public class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final AdVideoView videoView;

    public CompletionListener(AdVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if(AdVideoView.getMediaController(this.videoView) != null) {
            AdVideoView.getMediaController(this.videoView).hide();
        }

        AdVideoView.setPlaying(this.videoView,false);
        if(AdVideoView.getOnCompletionListener(this.videoView) != null) {
            AdVideoView.getOnCompletionListener(this.videoView).onCompletion(AdVideoView.getMediaPlayer(this.videoView));
        }

    }
}
