package app.cache.io;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * Thin LruCache subclass that weights entries by their pixel byte size.
 */
public class BitmapCache extends LruCache<String, Bitmap> {
    /**
     * maxSize is in the same units sizeOf returns, which is bytes of pixel data for non-null
     * entries.
     */
    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Weight is bytes per row times height, e.g. a 100x50 ARGB_8888 bitmap weighs 400 * 50 =
     * 20000.
     */
    @Override
    public int sizeOf(String key, Bitmap value) {
        if (value != null) {
            return value.getRowBytes() * value.getHeight();
        }
        // a missing bitmap still counts as one unit
        return 1;
    }
}
