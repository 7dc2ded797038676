/*
 * Single shared helper that starts a Weibo share from an activity and later turns the returned
 * intent into one of three outcomes. Callers call share first and then pass the activity's result
 * to doResultIntent with a callback. Both methods read the API from ShareApi.getInstance() on
 * every call.
 */
package app.social.weibo;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sdk.ShareApi;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * Sends a message to the Weibo app. Without the app the callback gets an error and share returns
 * false. The app answers through the sharing activity's result, which doResultIntent reads.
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
        // Returning false tells the caller that no result intent will come; onError has already
        // been called.
        if (!api.isWBAppInstalled()) {
            callback.onError("Weibo not installed");
            return false;
        }
        api.shareMessage(activity, message, true);
        return true;
    }

    /**
     * Tells callback the outcome carried by the activity result of a share. A result without an
     * outcome counts as a cancel.
     */
    public void doResultIntent(@Nullable final Intent data, @NonNull final Callback callback) {
        // A one-element array is used because the anonymous callback can only capture effectively
        // final locals. It records whether any outcome arrived.
        final boolean[] answered = new boolean[1];
        ShareApi.getInstance().api.doResultIntent(data, new WbShareCallback() {
            @Override
            public void onComplete() {
                answered[0] = true;
                callback.onSuccess();
            }

            @Override
            public void onError(final UiError error) {
                answered[0] = true;
                // errorMessage may be null, which the Callback's nullable resp allows.
                callback.onError(error.errorMessage);
            }

            @Override
            public void onCancel() {
                answered[0] = true;
                callback.onCancel();
            }
        });
        // The check runs as soon as the SDK call returns, so only an outcome given during that
        // call counts. Otherwise the callback gets onCancel.
        if (!answered[0]) {
            callback.onCancel();
        }
    }

    /**
     * share only ever calls onError on this type; doResultIntent calls one of the three methods.
     */
    public interface Callback {

        void onSuccess();

        void onError(@Nullable String resp);

        void onCancel();
    }
}
