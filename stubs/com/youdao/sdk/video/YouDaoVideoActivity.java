// Stand-in for the YouDao SDK's video player activity (com.youdao.sdk.video.YouDaoVideoActivity): the screen that
// hosts the project's video ad view (app.video.ad.VideoAdView) for the video the Intent's "creativeid" names in the
// registry, plays it, keeps its position when paused, and reports the close when it goes.
package com.youdao.sdk.video;

import android.app.Activity;
import android.os.Bundle;

import ads.tracking.PlayPositionStore;
import ads.tracking.VideoBroadcastReceiver;
import ads.tracking.VideoRegistry;
import app.video.ad.VideoAd;
import app.video.ad.VideoAdView;
import app.video.ad.VideoListenerImpl;

public class YouDaoVideoActivity extends Activity {

    public VideoAdView view;
    public VideoAd video;
    public boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        video = VideoRegistry.getInstance().videos.get(getIntent().getStringExtra("creativeid"));
        if (video == null) {
            finish();
            return;
        }
        view = new VideoAdView(this);
        setContentView(view);
        view.setVideoListener(new VideoListenerImpl(this));
        view.setVideoAd(video);
        view.play();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (view != null && paused) {
            paused = false;
            view.play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (view != null && view.videoView.isPlaying()) {
            paused = true;
            PlayPositionStore.savePosition(video.videoUrl, view.getCurrentPosition());
            view.savePosition();
        }
    }

    @Override
    protected void onDestroy() {
        if (video != null) {
            video.sendClose();
            VideoBroadcastReceiver.sendBroadcast(this, VideoBroadcastReceiver.Type.VIDEO_CLOSE + video.adResponse.adId);
        }
        super.onDestroy();
    }
}
