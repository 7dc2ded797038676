/*
 * Plays an ad video, using the preloaded local file when VideoPreloader has it cached and the
 * remote URL otherwise.
 */
package ads.tracking;

import android.content.Context;

import app.video.ad.AdVideoView;
import app.video.ad.VideoAd;

public class VideoPlayerHelper {

	public void playVideo(VideoAd videoInfo, AdVideoView adVideoView,
			Context context) {
		if (VideoPreloader.isCached(videoInfo.videoUrl)) {
			adVideoView.setVideoPath(VideoPreloader.getCachePath(videoInfo.videoUrl));
		} else {
			adVideoView.setVideoPath(videoInfo.videoUrl);
		}
		// Starts playback right after the path is set, whichever source was chosen.
		adVideoView.start();
	}

}
