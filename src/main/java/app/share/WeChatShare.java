/*
 * Wraps one registered WeChat API object that sends image shares to a chat or to moments. Share
 * callbacks wait in a public queue for WeChat's reply, and pay callbacks wait in a separate queue.
 * Within this class a queue is drained only when sendReq refuses a request. The single instance is
 * built through SingletonHolder.
 */
package app.share;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.Callback;
import app.data.TaskQueue;

import com.lanvarix.tinter.app.App;
import com.lanvarix.tinter.model.socials.Data;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * One WeChat API for sharing and paying. Callbacks wait in the queues until WeChat reports back.
 */
public final class WeChatShare {

    /**
     * Passed both to createWXAPI and to registerApp, so the two always use the same id.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public final IWXAPI api;
    /**
     * Nothing in this class adds to or reads this queue; pay callbacks are kept apart from share
     * callbacks.
     */
    public final TaskQueue<PayCallback> payCallbacks = new TaskQueue<>();
    public final TaskQueue<Callback> callbacks = new TaskQueue<>();

    private WeChatShare() {
        api = WXAPIFactory.createWXAPI(App.instance, APP_ID, true);
        // Registration runs once, in the private constructor, before any share can reach sendReq.
        api.registerApp(APP_ID);
    }

    /**
     * Shares the image to a chat (timeline false) or to moments (timeline true). Without WeChat the
     * callback gets an error at once.
     */
    public void share(@Nullable final Data data, final boolean timeline, @Nullable final Callback callback) {
        // Bad input is reported with code 0 and returns before anything is queued, so no callback
        // waits for a reply that cannot come.
        if (data == null || !data.valid()) {
            if (callback != null) {
                callback.onError(0, "Parameter [data] not valid");
            }
            return;
        }
        // A missing WeChat app is handled the same way: the error comes at once and nothing is
        // queued.
        if (!api.isWXAppInstalled()) {
            if (callback != null) {
                callback.onError(0, "NoInstallApp");
            }
            return;
        }
        final WXImageObject imageObject = new WXImageObject();
        //noinspection ConstantConditions
        imageObject.imagePath = data.mData.getPath();
        final WXMediaMessage message = new WXMediaMessage(imageObject);
        message.title = data.mTitle;
        message.description = data.mContent;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The id is "img" plus the current time in milliseconds, so two shares made in the same
        // millisecond get the same id.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Queued before sending, so the callback is already waiting if the reply comes quickly.
        callbacks.offer(callback);
        // On refusal, every waiting callback gets "sendReq failed", including callbacks left over
        // from earlier shares, and the queue ends empty.
        if (!api.sendReq(req)) {
            while (!callbacks.isEmpty()) {
                callbacks.poll().onError(0, "sendReq failed");
            }
        }
    }

    /**
     * The JVM builds the instance on first use of this holder, once and under class-init locking,
     * and that also creates and registers the API.
     */
    public static final class SingletonHolder {
        public static final WeChatShare instance = new WeChatShare();
    }

    public interface PayCallback {

        void onPayResult(int code, @NonNull String message);
    }
}
