/*
 * Fetches a list of image URLs one after another on the shared AsyncTask thread pool and reports
 * once on the main thread. The report is either every bitmap keyed by URL, or a failure as soon as
 * one download or decode returns null, in which case the remaining URLs are not fetched.
 */
package app.sdk.ads.nativead;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.download.web.log.AdLogger;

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

    /** Downloads and decodes the images off the main thread; the callback runs on the main thread. */
    public static void load(List<String> urls, final Callback callback) {
        // A copy is taken so changes to the caller's list after this call do not affect the batch.
        final List<String> batch = new ArrayList<>(urls);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Keyed by URL, so a URL listed twice is downloaded twice but kept once.
                final Map<String, Bitmap> bitmaps = new HashMap<>();
                for (String url : batch) {
                    Bitmap bitmap = download(url);
                    // With three URLs where the second fails, onImagesFailed is posted and the
                    // third is never requested.
                    if (bitmap == null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onImagesFailed();
                            }
                        });
                        return;
                    }
                    bitmaps.put(url, bitmap);
                }
                // An empty list still reports success, with an empty map.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImagesLoaded(bitmaps);
                    }
                });
            }
        });
    }

    /**
     * A blocking fetch that returns null on a non-200 status, on any exception, or when the bytes
     * cannot be decoded. The connection is disconnected on every path.
     */
    public static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            AdLogger.logWarning("image download failed: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
