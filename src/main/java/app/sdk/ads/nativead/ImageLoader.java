package app.sdk.ads.nativead;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * Loads the images of a native ad in one batch.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    /** Told once the whole batch is loaded (bitmaps by URL) or once any image fails. */
    public interface Callback {
        void onImagesLoaded(Map<String, Bitmap> bitmaps);

        void onImagesFailed();
    }
}
