// Stand-in for the Weibo SDK's API factory (the served SDK loads a native library that doesn't run on the JVM).
// The Weibo client counts as installed when its package is; sharing hands the message to it for a result, which
// doResultIntent reads as the SDK does: "_weibo_resp_errcode" 0 shared, 1 cancelled, 2 failed ("_weibo_resp_errstr").
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.File;

public final class WBAPIFactory {
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    static final int REQUEST_SHARE = 10001;

    private WBAPIFactory() {
    }

    public static IWBAPI createWBAPI(Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new IWBAPI() {
            private AuthInfo authInfo;

            @Override
            public void registerApp(Context context, AuthInfo authInfo) {
                this.authInfo = authInfo;
            }

            @Override
            public boolean isWBAppInstalled() {
                try {
                    app.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
                // clientOnly is ignored, so the message always goes to the Weibo client app. With
                // clientOnly false, the Weibo SDK can instead share through its web page when the
                // client is not there.
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE).setType("image/*");
                if (message.mediaObject != null) intent.putExtra(Intent.EXTRA_TEXT, message.mediaObject.title);
                if (message.mediaObject instanceof ImageObject) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(((ImageObject) message.mediaObject).imagePath)));
                }
                activity.startActivityForResult(intent, REQUEST_SHARE);
            }

            @Override
            public void doResultIntent(Intent data, WbShareCallback callback) {
                if (data == null || callback == null || data.getExtras() == null) return;
                int code = data.getExtras().getInt("_weibo_resp_errcode", -1);
                if (code == 0) {
                    callback.onComplete();
                } else if (code == 1) {
                    callback.onCancel();
                } else if (code == 2) {
                    callback.onError(new UiError(code, data.getExtras().getString("_weibo_resp_errstr"),
                            "error from weibo client!"));
                }
            }
        };
    }
}
