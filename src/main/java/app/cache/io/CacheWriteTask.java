/*
 * Writes a byte array to the disk cache under a hashed key on a background thread. It opens an
 * editor for index 0, copies the bytes through a buffered stream and flushes the cache. It then
 * commits the edit, or rolls it back and removes the entry if the editor recorded errors.
 * Exceptions are logged and abort any editor that was opened.
 */
package app.cache.io;

import android.os.AsyncTask;

import app.data.BitmapUtils;
import ads.tracking.DiskCache;
import app.download.web.log.AdLogger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

public class CacheWriteTask extends AsyncTask<Void, Void, Void> {
    public final String cacheKey;
    public final byte[] data;

    public CacheWriteTask(String key, byte[] data) {
        cacheKey = key;
        this.data = data;
    }

    @Override
    public Void doInBackground(Void... params) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DiskCache.Editor editor = null;
        DiskCache diskCache = BitmapUtils.getDiskCache();
        if (diskCache != null) {
            try {
                // When edit returns null, nothing is written and the method falls through to
                // return null.
                editor = diskCache.edit(BitmapUtils.hashKeyForDisk(cacheKey), -1);
                if (editor != null) {
                    BufferedOutputStream out = new BufferedOutputStream(editor.newOutputStream(0));
                    BitmapUtils.copyStream(bis, out);
                    // The buffered stream is flushed and closed before the cache flush and
                    // completeEdit, so all copied bytes reach the entry before it is committed.
                    out.flush();
                    out.close();
                    BitmapUtils.diskCache.flush();
                    if (editor.hasErrors) {
                        DiskCache.completeEdit(editor.cache, editor, false);
                        editor.cache.remove(editor.entry.key);
                    } else {
                        DiskCache.completeEdit(editor.cache, editor, true);
                    }
                    return null;
                }
            } catch (Exception e) {
                AdLogger.logError();
                if (editor != null) {
                    try {
                        editor.abort();
                    } catch (IOException ignore) {
                    }
                }
            }
        }
        return null;
    }
}
