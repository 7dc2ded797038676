// Stand-in for the YouDao SDK's interstitial activity (com.youdao.sdk.nativeads.YouDaoInterstitialActivity): the
// launch call is a no-op, the current instance (a) stays null, and the members its helpers call exist.
package com.youdao.sdk.nativeads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;

public class YouDaoInterstitialActivity extends Activity {

    /** The interstitial activity on screen, if any. */
    public static Activity a;

    public WebView webView;

    /** Would launch the interstitial with the ad's HTML; the stand-in shows nothing. */
    public static void a(Context context, String html, int width, int height, boolean paused, boolean visible,
                         boolean finished, boolean muted, int anchor, boolean loading, boolean captureTouch) {
    }

    public static WebView a(YouDaoInterstitialActivity activity) {
        return activity.webView;
    }

    /** The bitmap as base64 PNG. */
    public String a(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
