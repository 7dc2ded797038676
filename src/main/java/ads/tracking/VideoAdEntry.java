/*
 * Creates a video strategy whose inherited flags hold the given type, with its own
 * VideoPlayerHelper. defaultType is a shared, mutable default.
 */
package ads.tracking;

import app.video.ad.VideoStrategy;

public class VideoAdEntry extends VideoStrategy {

	public VideoPlayerHelper player;

	public static int defaultType = 161;

	public VideoAdEntry(int videoAdType) {
		flags = videoAdType;
		player = new VideoPlayerHelper();
	}

}
