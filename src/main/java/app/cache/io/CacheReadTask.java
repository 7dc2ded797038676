/*
 * Reads one disk-cache entry on a background thread and delivers its bytes to a callback on the
 * main thread. doInBackground hashes the key, opens a snapshot, and fills an array sized from the
 * entry's first recorded length. It then closes the stream and the snapshot. onPostExecute or
 * onCancelled passes the result to the callback, which gets null when the task was cancelled, the
 * entry was absent or the read failed. Nothing is read when BitmapUtils.getDiskCache() returns
 * null.
 */
package app.cache.io;

import android.os.AsyncTask;

import app.data.BitmapUtils;
import ads.tracking.DiskCache;
import app.download.web.log.AdLogger;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class CacheReadTask extends AsyncTask<Void, Void, byte[]> {
    public final String cacheKey;
    public final CacheReadCallback callback;

    public CacheReadTask(String key, CacheReadCallback listener) {
        callback = listener;
        cacheKey = key;
    }

    @Override
    public byte[] doInBackground(Void... unused) {
        byte[] image = null;
        DiskCache.Snapshot snapshot = null;
        DiskCache diskCache = BitmapUtils.getDiskCache();
        if (diskCache != null) {
            try {
                snapshot = diskCache.get(BitmapUtils.hashKeyForDisk(cacheKey));
                if (snapshot != null) {
                    InputStream png = snapshot.inputStreams[0];
                    if (png != null) {
                        // The array length comes from the entry's recorded size for index 0, so
                        // the loop below knows exactly how many bytes to expect.
                        image = new byte[(int) snapshot.lengths[0]];
                        InputStream stream = new BufferedInputStream(png);
                        try {
                            int bytesRead, bufferSize = image.length, totalRead = 0;
                            // read may return fewer bytes than requested, so totalRead advances
                            // the write offset and bufferSize shrinks the next request; for length
                            // 1000 read as 600 then 400, bufferSize reaches 0 and the loop breaks.
                            while ((bytesRead = stream.read(image, totalRead, bufferSize)) != -1) {
                                totalRead += bytesRead;
                                bufferSize -= bytesRead;
                                if (bufferSize <= 0) {
                                    break;
                                }
                            }
                        } finally {
                            BitmapUtils.closeQuietly(stream);
                        }
                    }
                }
            } catch (final Exception e) {
                AdLogger.logError();
                // A failure partway through discards the partly filled array, so the callback
                // never receives truncated bytes.
                image = null;
            } finally {
                // The snapshot is closed in finally so its streams are released after both success
                // and failure.
                if (snapshot != null) {
                    snapshot.close();
                }
            }
        }
        return image;
    }

    @Override
    public void onPostExecute(byte[] data) {
        // A cancelled task reports null instead of any bytes it read, so the callback still fires
        // once with the key.
        if (isCancelled()) {
            if (this.callback != null) {
                this.callback.onLoaded(cacheKey, null);
            }
            return;
        }
        if (this.callback != null) {
            this.callback.onLoaded(cacheKey, data);
        }
    }

    @Override
    public void onCancelled() {
        if (this.callback != null) {
            this.callback.onLoaded(cacheKey, null);
        }
    }
}
