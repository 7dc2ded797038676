/*
 * Carries per-ad video events over the app's local broadcast bus. Static helpers send an action,
 * optionally with an "error" extra, and each receiver built for one VideoModel listens only for
 * the six Type actions suffixed with that model's adId. onReceive turns each event into a tracker
 * report on the ad response and a call on the model's listener. Ready and end events are guarded
 * so that each is forwarded at most once.
 */
package ads.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ads.web.ErrorCode;
import app.video.ad.VideoModel;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class VideoBroadcastReceiver extends BroadcastReceiver {
    public Context context;
    public VideoModel model;
    public IntentFilter filter;
    public VideoModel.VideoModelListener listener;

    public VideoBroadcastReceiver(VideoModel model) {
        this.model = model;
        // With a null model, the filter stays null and no actions are added; otherwise a fresh
        // IntentFilter is created, since the field is always null at this point.
        this.filter = this.model == null ? this.filter :
                this.filter == null ? new IntentFilter() : this.filter;
        if (this.filter != null && this.model != null){
            // Each action is the Type constant with the adId appended, for example the ready
            // constant followed by "42" for ad 42, so receivers for different ads ignore each
            // other's events.
            this.filter.addAction(new StringBuilder()
                    .append(Type.VIDEO_READY).append(model.adId).toString());
            this.filter.addAction(new StringBuilder()
                    .append(Type.VIDEO_PRELOAD_FAIL).append(model.adId).toString());
            this.filter.addAction(new StringBuilder()
                    .append(Type.PLAY_START).append(model.adId).toString());
            this.filter.addAction(new StringBuilder()
                    .append(Type.PLAY_STOP).append(model.adId).toString());
            this.filter.addAction(new StringBuilder()
                    .append(Type.PLAY_END).append(model.adId).toString());
            this.filter.addAction(new StringBuilder()
                    .append(Type.VIDEO_CLOSE).append(model.adId).toString());
        }
    }

    public static void sendBroadcast(final Context context, final String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Sending goes through the application context's LocalBroadcastManager, so only receivers
        // registered with that manager in this process get the intent.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    public static void sendBroadcastWithError(final Context context, final String action,final int error) {
        Intent intent = new Intent();
        intent.setAction(action);
        // onReceive reads this extra for preload failures and falls back to 1001 when it is
        // missing.
        intent.putExtra("error",error);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    public static class Type {

        public static final String PLAY_STOP = "com.youdao.action.play.stop";
        public static final String PLAY_START = "com.youdao.action.play.start";
        public static final String PLAY_END = "com.youdao.action.play.end";
        public static final String VIDEO_READY = "com.youdao.action.video.ready";
        public static final String VIDEO_CLOSE = "com.youdao.action.video.close";

        public static final String VIDEO_PRELOAD_FAIL = "com.youdao.action.video.preload.fail";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Events that arrive before the model has an ad wrapper and a listener are dropped, not
        // queued.
        if(model == null || model.adWrapper == null){
            return;
        }
        listener = model.listener;
        if(listener == null){
            return;
        }
        String action = intent.getAction();
        if(new StringBuilder().append(Type.VIDEO_READY).append(model.adId).toString().equals(action)){
            // readyNotified makes onVideoReady and the ready report fire once per model, even if
            // the ready action is broadcast several times.
            if(!model.readyNotified){
                model.readyNotified = true;
                listener.onVideoReady(model.adWrapper);
                model.adWrapper.adResponse.tracker.reportReady();
            }
        }else if(new StringBuilder().append(Type.VIDEO_PRELOAD_FAIL).append(model.adId).toString().equals(action)){
            // The raw code is reported to the tracker first; only the codes listed below reach the
            // listener. The 1001 default, as produced by VideoPreloader's plain fail broadcast, is
            // therefore tracked but never passed to onError.
            int error = intent.getIntExtra("error",1001);
            model.adWrapper.adResponse.tracker.reportError(""+error);
            switch (error){
                case -1300:
                    listener.onError(model.adWrapper, ErrorCode.ERROR_VIDEO_URL_NULL);
                    break;
                case -1302:
                    listener.onError(model.adWrapper, ErrorCode.ERROR_VIDEO_DOWNLOAD_FAIL);
                    break;
                case -1303:
                    listener.onError(model.adWrapper, ErrorCode.ERROR_VIDEO_PLAY_FAIL);
                    break;
                case -1301:
                    // a missing end card is not passed on to the listener
                    break;
            }
        }else if(new StringBuilder().append(Type.PLAY_START).append(model.adId).toString().equals(action)){
            // Stamps the tracker's playStartTime at the moment playback begins.
            model.adWrapper.adResponse.tracker.playStartTime = System.currentTimeMillis();
            listener.onPlayStart(model.adWrapper);

        }else if(new StringBuilder().append(Type.PLAY_STOP).append(model.adId).toString().equals(action)){
            // Stop is reported to the tracker before the listener hears of it.
            model.adWrapper.adResponse.tracker.reportStop();
            listener.onPlayStop(model.adWrapper);

        }else if(new StringBuilder().append(Type.PLAY_END).append(model.adId).toString().equals(action)){
            // adWrapper.ready acts as a once-only guard for the end event: later end broadcasts
            // for the same wrapper are ignored.
            if(!model.adWrapper.ready){
                model.adWrapper.ready = true;
                String clickUrl = model.clickUrl;
                try {
                    // The click URL is DES-encrypted with a key built from this string and a fresh
                    // SecureRandom, turned into text by NetworkUtils.encodeBytes and then
                    // URI-escaped, and that form goes to reportComplete. If the cipher steps
                    // throw, clickUrl keeps its plain value and that is reported instead.
                    String pwd = "YOUR_KEY";
                    SecureRandom random = new SecureRandom();
                    DESKeySpec desKey = new DESKeySpec(pwd.getBytes());
                    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                    SecretKey secretKey = keyFactory.generateSecret(desKey);
                    Cipher cipher = Cipher.getInstance("DES");
                    cipher.init(Cipher.ENCRYPT_MODE, secretKey, random);
                    byte encrypted[] = cipher.doFinal(clickUrl.getBytes("utf-8"));
                    clickUrl = NetworkUtils.encodeBytes(encrypted);
                    clickUrl = Uri.encode(clickUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                model.adWrapper.adResponse.tracker.reportComplete(clickUrl);
                // The listener always receives the unencrypted model.clickUrl, not the value
                // reported above.
                listener.onPlayEnd(model.adWrapper,model.clickUrl);
            }

        }else if(new StringBuilder().append(Type.VIDEO_CLOSE).append(model.adId).toString().equals(action)){
            // Close is forwarded every time, with no tracker report.
            listener.onVideoClose(model.adWrapper);
        }
    }
}
