// Stand-in for the Weibo SDK's API factory (the served SDK loads a native library that doesn't run on the JVM).
// The Weibo client counts as installed when its package is; sharing hands the message to it.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.io.File;

public final class WBAPIFactory {
    static final String WEIBO_PACKAGE = "com.sina.weibo";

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
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE).setType("image/*");
                if (message.mediaObject != null) intent.putExtra(Intent.EXTRA_TEXT, message.mediaObject.title);
                if (message.mediaObject instanceof ImageObject) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(((ImageObject) message.mediaObject).imagePath)));
                }
                activity.startActivity(intent);
            }
        };
    }
}
