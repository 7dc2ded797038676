package app.ads.mediation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.account.AccountManager;
import ads.core.LoadTask;

import app.data.TaskQueue;

import app.ads.web.k;
import app.ads.web.q;
import ads.tracking.ia;
import app.video.ad.B;
import app.video.ad.n;
import app.video.ad.o;

import com.youdao.sdk.video.YouDaoVideoActivity;

public final class VideoAdView extends LoadTask implements B.b_2, B.a_2 {

    public final B videoAd;

    public final TaskQueue<ErrorListener> loadListeners = new TaskQueue<>();
    public final TaskQueue<CompleteListener> showListeners = new TaskQueue<>();
    public boolean videoReady;

    public VideoAdView(@NonNull Activity activity, @NonNull String adPosition) {
        final String userId = String.valueOf(AccountManager.InstanceHolder.instance.getUserId());
        this.videoAd = new B(adPosition, userId, activity, this);
        videoAd.j = this;
    }

    @NonNull
    @Override
    public String getName() {
        return "";
    }

    @Override
    public void load(@NonNull ErrorListener callback) {
        loadListeners.enqueue(callback);
        q request = new q(new q.a_2(), null);
        videoAd.a();
        videoAd.e.a(request);
    }

    public void notifyLoadListeners(k errorCode) {
        while (!loadListeners.isEmpty()) {
            loadListeners.poll().onError(this, errorCode.D);
        }
    }

    @Override
    public boolean isImmediate() {
        return videoAd.b();
    }

    @Override
    public void show(@NonNull CompleteListener callback) {
        if (!videoAd.b()) {
            callback.onComplete(this, null);
        } else {
            showListeners.enqueue(callback);
            o response = videoAd.f;
            if (response != null && response.a.B != null) {
                String videoUrl = response.a();
                c.s.b.c.o nativeResponse = videoAd.f.a;
                String adType = nativeResponse.a("", "NATIVE");
                if ("NATIVE_VIDEO".equals(adType) || "REWARD_VIDEO".equals(adType)) {
                    ia registry = ia.a();
                    String creativeId = nativeResponse.p + nativeResponse.A;
                    n videoInfo = nativeResponse.B;
                    registry.b.put(creativeId, videoInfo);
                }
                Intent intent = new Intent(videoAd.g, YouDaoVideoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("videourl", videoUrl);
                intent.putExtra("creativeid", videoAd.f.a.p + videoAd.f.a.A);
                videoAd.g.startActivity(intent);
            } else {
                Toast.makeText(videoAd.g, "", Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onResume() {
        videoAd.a();
        videoAd.e.a();
    }

    @Override
    public void e(o response) {
        while (!showListeners.isEmpty()) {
            if (videoReady) {
                showListeners.poll().onComplete(VideoAdView.this, Bundle.EMPTY);
            } else {
                showListeners.poll().onComplete(VideoAdView.this, null);
            }
        }
    }

    @Override
    public void c(o response) {
        for (CompleteListener listener : showListeners) {
            listener.onShow(VideoAdView.this);
        }
    }

    @Override
    public void f(o response) {
        videoReady = false;
        while (!loadListeners.isEmpty()) {
            loadListeners.poll().onLoad(VideoAdView.this);
        }
    }

    @Override
    public void a(o response, k errorCode) {
        while (!showListeners.isEmpty()) {
            showListeners.poll().onComplete(VideoAdView.this, null);
        }
    }

    @Override
    public void a(o response, String value) {
        videoReady = true;
    }

    @Override
    public void a(o response) {
        for (CompleteListener listener : showListeners) {
            listener.onClick(VideoAdView.this);
        }
    }

    @Override
    public void b(o response) {

    }

    @Override
    public void d(o response) {

    }

    public void onVideoPrepared(o response) {
    }
}
