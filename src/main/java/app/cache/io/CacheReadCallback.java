/*
 * A single-method callback through which a cache read hands back the bytes for a key.
 */
package app.cache.io;

import androidx.annotation.Nullable;

/** Hears the bytes a CacheReadTask read; null when there were none. */
public interface CacheReadCallback {
    void onLoaded(String key, @Nullable byte[] data);
}
