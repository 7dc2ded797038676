package app.social.weibo;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sdk.ShareApi;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.IWBAPI;

/**
 * Sends a message to the Weibo app. Without the app the callback gets an error and share returns
 * false.
 */
public final class WeiboShareHandler {

    private static final WeiboShareHandler INSTANCE = new WeiboShareHandler();

    private WeiboShareHandler() {
    }

    @NonNull
    public static WeiboShareHandler getInstance() {
        return INSTANCE;
    }

    public boolean share(@NonNull final Activity activity, @NonNull final WeiboMultiMessage message,
                         @NonNull final Callback callback) {
        final IWBAPI api = ShareApi.getInstance().api;
        if (!api.isWBAppInstalled()) {
            callback.onError("Weibo not installed");
            return false;
        }
        api.shareMessage(activity, message, true);
        return true;
    }

    public interface Callback {

        void onSuccess();

        void onError(@Nullable String resp);

        void onCancel();
    }
}
