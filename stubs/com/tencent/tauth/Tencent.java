// Stand-in for the QQ open SDK's Tencent entry class (com.tencent.tauth, not served by any registry). A share needs
// the QQ app: without it the listener gets an error at once; with it the share goes to QQ for a result, which
// onActivityResultData reads as the SDK does ("result" "complete", "cancel" or "error", with "response").
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {

    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final int REQUEST_QQ_SHARE = 10103;
    static final int REQUEST_QZONE_SHARE = 10104;

    public final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        // The context is not used here. The QQ open SDK's createInstance uses the context to set
        // up the instance it returns.
        return new Tencent(appId);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) return false;
        String result = data == null ? null : data.getStringExtra("result");
        if ("complete".equals(result)) {
            listener.onComplete(data.getStringExtra("response"));
        } else if ("error".equals(result)) {
            listener.onError(new UiError(-6, "unknown error", data.getStringExtra("response")));
        } else {
            listener.onCancel();
        }
        return true;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QQ_SHARE);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QZONE_SHARE);
    }

    private void share(Activity activity, Bundle params, IUiListener listener, int requestCode) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).putExtras(params)
                .putExtra("appid", appId);
        activity.startActivityForResult(intent, requestCode);
    }
}
