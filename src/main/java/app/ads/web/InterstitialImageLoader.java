/*
 * Receives image-load results for an interstitial and displays only the bitmap stored under the
 * key given at construction.
 */
package app.ads.web;

import android.graphics.Bitmap;

import app.ads.tracking.HtmlWrapper;
import app.sdk.ads.nativead.ImageLoader;

import com.youdao.sdk.nativeads.YouDaoInterstitialActivity;

import java.util.Map;

public class InterstitialImageLoader implements ImageLoader.Callback {
    public final YouDaoInterstitialActivity activity;
    public final String imageKey;

    public InterstitialImageLoader(YouDaoInterstitialActivity youDaoInterstitialActivity, String imageKey) {
        this.activity = youDaoInterstitialActivity;
        this.imageKey = imageKey;
    }

    @Override // app.sdk.ads.nativead.ImageLoader.Callback
    public void onImagesFailed() {
    }

    @Override // app.sdk.ads.nativead.ImageLoader.Callback
    public void onImagesLoaded(Map<String, Bitmap> map) {
        Bitmap bitmap = map.get(this.imageKey);
        // A missing key yields null, and nothing is loaded. Otherwise the text derived from the
        // bitmap follows a PNG base64 data-URI prefix, is wrapped in HTML, and is loaded as UTF-8
        // text/html.
        if (bitmap != null) {
            YouDaoInterstitialActivity.a(this.activity).loadDataWithBaseURL("http://gorgon.youdao.com/", HtmlWrapper.wrapImage("data:image/png;base64," + this.activity.a(bitmap)), "text/html", "utf-8", null);
        }
    }
}
