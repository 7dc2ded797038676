/*
 * Reports the result of loading one ad's images to the listener that AdManager.Registry holds for
 * that ad's data. Success calls onLoaded with the data, and failure calls onError with an image
 * download error.
 */
package ads.tracking;

import android.graphics.Bitmap;

import java.util.Map;

import app.sdk.ads.nativead.AdManager;
import app.sdk.ads.nativead.AdResponse;
import app.ads.web.ErrorCode;
import app.sdk.ads.nativead.ImageLoader;
import app.sdk.ads.nativead.NativeAd;

public final class ImageLoadCallback implements ImageLoader.Callback {
    public final AdResponse.Ad nativeAd;

    public ImageLoadCallback(AdResponse.Ad ad) {
        nativeAd = ad;
    }

    @Override
    public void onImagesLoaded(Map<String, Bitmap> bitmaps) {
        // The stored ad must be a NativeAd or the cast throws; the loaded bitmaps are not passed
        // on.
        AdManager.Registry.get(((NativeAd)nativeAd).adData).onLoaded(((NativeAd)nativeAd).adData);
    }

    @Override
    public void onImagesFailed() {
        AdManager.Registry.get(((NativeAd)nativeAd).adData).onError(ErrorCode.IMAGE_DOWNLOAD_FAILURE);
    }
}
