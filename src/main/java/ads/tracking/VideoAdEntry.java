package ads.tracking;

import app.video.ad.AdLoader;

public class VideoAdEntry extends AdLoader {

	public VideoPlayerHelper player;

	public static int defaultType = 161;

	public VideoAdEntry(int videoAdType) {
		flags = videoAdType;
		player = new VideoPlayerHelper();
	}

}
