/*
 * Runs a VideoModel video ad as a load task. load queues the listener, resets the model and sends
 * a request. onVideoReady then completes the queued load listeners, while onError fails both load
 * and show listeners. When the model is ready, show queues the listener, registers native or
 * reward videos in VideoRegistry and starts YouDaoVideoActivity with the video URL and creative
 * id. Playback callbacks report start and clicks to queued show listeners. onPlayEnd records that
 * the video finished, and onVideoClose completes listeners with Bundle.EMPTY only if it did.
 */
package app.ads.mediation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.account.AccountManager;
import ads.core.LoadTask;

import app.data.TaskQueue;

import app.ads.web.AppInfo;
import app.ads.web.ErrorCode;
import app.ads.web.AdRequest;
import ads.tracking.VideoRegistry;
import app.video.ad.AdWrapper;
import app.video.ad.VideoAd;
import app.video.ad.VideoModel;

import com.youdao.sdk.video.YouDaoVideoActivity;

public final class VideoAdView extends LoadTask implements VideoModel.VideoModelListener, VideoModel.ClickListener {

    public final VideoModel videoModel;

    public final TaskQueue<LoadListener> loadListeners = new TaskQueue<>();
    public final TaskQueue<CompleteListener> showListeners = new TaskQueue<>();
    /**
     * Set by onPlayEnd and cleared by onVideoReady. It decides whether close completes listeners
     * with Bundle.EMPTY or with null.
     */
    public boolean playedToEnd;

    public VideoAdView(@NonNull Activity activity, @NonNull String adPosition) {
        final String userId = String.valueOf(AccountManager.InstanceHolder.instance.getUserId());
        this.videoModel = new VideoModel(adPosition, userId, activity, this);
        videoModel.clickListener = this;
    }

    @NonNull
    @Override
    public String getName() {
        return "";
    }

    @Override
    public void load(@NonNull LoadListener callback) {
        loadListeners.offer(callback);
        AdRequest request = new AdRequest(new AdRequest.Builder(), null);
        // Resetting before the request clears the model's state from any earlier ad.
        videoModel.reset();
        videoModel.requestHandler.makeRequest(request);
    }

    /**
     * Every queued load listener gets the error code and is removed.
     */
    public void notifyLoadListeners(ErrorCode errorCode) {
        while (!loadListeners.isEmpty()) {
            loadListeners.poll().onError(this, errorCode.code);
        }
    }

    @Override
    public boolean isImmediate() {
        return videoModel.isReady();
    }

    @Override
    public void show(@NonNull CompleteListener callback) {
        // Without a ready ad, the caller is completed with null and not queued.
        if (!videoModel.isReady()) {
            callback.onComplete(this, null);
        } else {
            showListeners.offer(callback);
            AdWrapper response = videoModel.adWrapper;
            if (response != null && response.adResponse.videoAd != null) {
                String videoUrl = response.getUrl();
                AppInfo nativeResponse = videoModel.adWrapper.adResponse;
                // Read from the response extras with NATIVE as the fallback, so a missing value
                // skips registration.
                String adType = nativeResponse.getExtra("", "NATIVE");
                if ("NATIVE_VIDEO".equals(adType) || "REWARD_VIDEO".equals(adType)) {
                    VideoRegistry registry = VideoRegistry.getInstance();
                    // The key uses the same slotId + creativeId expression as the creativeid extra
                    // below, so both carry the same value.
                    String creativeId = nativeResponse.slotId + nativeResponse.creativeId;
                    VideoAd videoInfo = nativeResponse.videoAd;
                    registry.videos.put(creativeId, videoInfo);
                }
                Intent intent = new Intent(videoModel.context, YouDaoVideoActivity.class);
                // NEW_TASK allows starting the activity from a context that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("videourl", videoUrl);
                intent.putExtra("creativeid", videoModel.adWrapper.adResponse.slotId + videoModel.adWrapper.adResponse.creativeId);
                videoModel.context.startActivity(intent);
            } else {
                Toast.makeText(videoModel.context, "", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        videoModel.reset();
        videoModel.requestHandler.destroy();
    }

    @Override
    public void onVideoClose(AdWrapper response) {
        // Each listener is completed and removed: with Bundle.EMPTY when the video played to the
        // end, and with null otherwise.
        while (!showListeners.isEmpty()) {
            if (playedToEnd) {
                showListeners.poll().onComplete(VideoAdView.this, Bundle.EMPTY);
            } else {
                showListeners.poll().onComplete(VideoAdView.this, null);
            }
        }
    }

    @Override
    public void onPlayStart(AdWrapper response) {
        // onShow, like onClick, leaves listeners queued so close or error can complete them later.
        for (CompleteListener listener : showListeners) {
            listener.onShow(VideoAdView.this);
        }
    }

    @Override
    public void onVideoReady(AdWrapper response) {
        // Cleared so a new ad does not inherit the previous ad's finished state.
        playedToEnd = false;
        while (!loadListeners.isEmpty()) {
            loadListeners.poll().onLoad(VideoAdView.this);
        }
    }

    @Override
    public void onError(AdWrapper response, ErrorCode errorCode) {
        // An error fails any pending loads and ends any show in progress with null.
        notifyLoadListeners(errorCode);
        while (!showListeners.isEmpty()) {
            showListeners.poll().onComplete(VideoAdView.this, null);
        }
    }

    @Override
    public void onPlayEnd(AdWrapper response, String clickUrl) {
        playedToEnd = true;
    }

    @Override
    public void onVideoClick(AdWrapper response) {
        for (CompleteListener listener : showListeners) {
            listener.onClick(VideoAdView.this);
        }
    }

    @Override
    public void onPlayStop(AdWrapper response) {

    }

    @Override
    public void onVideoImpression(AdWrapper response) {

    }

    public void onVideoPrepared(AdWrapper response) {
    }
}
