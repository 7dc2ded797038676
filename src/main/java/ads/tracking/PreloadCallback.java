/*
 * Reports the result of a video preload as a local broadcast. The action name ends with the ad's
 * id, so only listeners for that ad react. A failure sends ERROR_VIDEO_DOWNLOAD_FAIL's code
 * whatever the reason string says.
 */
package ads.tracking;

import android.content.Context;

import app.download.web.log.AdLogger;
import app.ads.web.ErrorCode;
import app.video.ad.VideoAd;

/**
 * 预加载回调函数
 */
public final class PreloadCallback implements VideoPreloader.Callback {
		public final Context context;
		public final VideoAd video;

		public PreloadCallback(Context context, VideoAd video) {
			this.context = context;
			this.video = video;
		}

		@Override
		public void onPreloadSuccess(String videoUrl, String savePath) {
			AdLogger.info("preload video success.");
			// The action is the fixed prefix followed directly by the adId, with no separator.
			VideoBroadcastReceiver.sendBroadcast(
					context,
					"com.youdao.action.video.ready"
							+ video.adResponse.adId);
		}

		@Override
		public void onPreloadFail(String videoUrl, String reason) {
			AdLogger.info("pre load video fail : " + videoUrl);
			VideoBroadcastReceiver.sendBroadcastWithError(
					context,
					"com.youdao.action.video.preload.fail"
							+ video.adResponse.adId,
					ErrorCode.ERROR_VIDEO_DOWNLOAD_FAIL.code);
		}

	}
