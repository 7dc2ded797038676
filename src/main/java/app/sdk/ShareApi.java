/*
 * Keeps one Weibo API object in a static singleton. init replaces it with an instance registered
 * with the app key, and getInstance creates an unregistered one from the application instance if
 * nothing has set it yet. Both methods are synchronized on the class, so they do not interleave.
 */
package app.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanvarix.tinter.app.App;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

/**
 * Holds the app's Weibo API, registered once at start-up by init.
 */
public final class ShareApi {

    private static final ShareApi INSTANCE = new ShareApi();

    /**
     * The field is public and mutable. getInstance creates an instance only when it is null, so
     * one set by init is kept.
     */
    public IWBAPI api;

    private ShareApi() {
    }

    /**
     * The API is created on first use if init has not run yet (it is then unregistered).
     */
    @NonNull
    public static synchronized ShareApi getInstance() {
        if (INSTANCE.api == null) {
            INSTANCE.api = WBAPIFactory.createWBAPI(App.instance);
        }
        return INSTANCE;
    }

    public static synchronized void init(@NonNull final Context context, @NonNull final String appKey,
                                         @NonNull final String redirectUrl, @NonNull final String scope) {
        // Calling init after getInstance replaces the earlier unregistered object, so holders of
        // the old reference keep the unregistered one.
        INSTANCE.api = WBAPIFactory.createWBAPI(context);
        INSTANCE.api.registerApp(context, new AuthInfo(context, appKey, redirectUrl, scope));
    }
}
