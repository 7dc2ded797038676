/*
 * Downloads ad videos into the download cache ahead of playback and signals the outcome as
 * VideoBroadcastReceiver actions for the ad. preloadVideo decides whether to fetch, marks the URL
 * in preloadStatus and starts a PreloadTask on TaskExecutor. The task runs FileDownloader in the
 * background, which resumes a partial file through an HTTP Range request, then renames the part
 * file to the mp4 cache path and hands the result to the callback on the main thread.
 * preloadStatus is written from both the caller's thread and the background task, hence the
 * synchronized map.
 */
package ads.tracking;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.download.web.DownloadDefaults;
import app.download.web.log.AdLogger;
import app.video.ad.VideoAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VideoPreloader {
    /**
     * All cache paths come from this static config; replacing it changes both where isCached looks
     * and where PreloadTask writes.
     */
    public static DownloadConfig cache = DownloadDefaults.defaultOptions;

    // 0 while a download is running, 1 once it has finished or failed
    public static Map<String, Integer> preloadStatus = Collections.synchronizedMap(new HashMap<String, Integer>());

    public static Map getPreloadStatus() {
        return preloadStatus;
    }

    public static DownloadConfig getCache() {
        return cache;
    }

    public static boolean isCached(String url) {
        String cachePath = getCachePath(url);
        File file = new File(cachePath);
        return file.exists();
    }

    /**
     * Takes the config's apk path for the URL's cache key and replaces "apk" with "mp4", so
     * isCached and PreloadTask agree on where the finished file lives.
     */
    public static String getCachePath(String url) {
        String cacheKey = NetworkUtils.getCacheKey(url);
        String fileName = cache.apkPath(cacheKey);
        return fileName.replace("apk","mp4");
    }

    public static void preloadVideo(VideoAd videoAd,Context context){
        // An already cached video is reported ready at once, before the flag and network checks.
        if(isCached(videoAd.videoUrl)){
            VideoBroadcastReceiver.sendBroadcast(context, new StringBuilder().append(VideoBroadcastReceiver.Type.VIDEO_READY).append(videoAd.adResponse.adId).toString());
            return;
        }
        // A download starts only when bit 0x20 of the strategy flags is set and the network is
        // available; otherwise the ad is reported ready without any file being fetched.
        boolean isWifi = (videoAd.getVideoStrategy().flags & 0x20) == 0x20;
        if(isWifi && NetworkUtils.isNetworkAvailable(context)){
            String videoUrl = videoAd.videoUrl;
            boolean needPreload = true;
            if(!isCached(videoUrl)){
                Integer preloading = preloadStatus.get(videoUrl);
                // A status of 0 means another download of this URL is still running, so none is
                // started and a fail action without an error extra is sent, which the receiver
                // reads as code 1001. No entry, or a 1, allows a new attempt.
                if(preloading != null && preloading != 1){
                    needPreload = false;
                }
            }else {
                needPreload = false;
            }
            if(needPreload){
                Callback preloadCallback = new PreloadCallback(context,videoAd);
                // The URL is marked running before the task is queued, so a second call for the
                // same URL sees 0; if queuing throws, the mark is reset to 1 to allow a retry.
                preloadStatus.put(videoUrl,0);
                try {
                    TaskExecutor.execute(new PreloadTask(videoUrl,preloadCallback), new Void[0]);
                } catch (Exception e) {
                    AdLogger.logError();
                    preloadStatus.put(videoUrl,1);
                }
            }else {
                VideoBroadcastReceiver.sendBroadcast(context, new StringBuilder().append(VideoBroadcastReceiver.Type.VIDEO_PRELOAD_FAIL).append(videoAd.adResponse.adId).toString());
            }
        }else {
            VideoBroadcastReceiver.sendBroadcast(context, new StringBuilder().append(VideoBroadcastReceiver.Type.VIDEO_READY).append(videoAd.adResponse.adId).toString());
        }
    }

    public interface Callback {
        void onPreloadSuccess(String videoUrl, String savePath);

        void onPreloadFail(String videoUrl, String reason);
    }

    static class FileDownloader {
        public String url = null;
        public String partPath = null;
        public String filePath = null;
        public long contentLength;

        public FileDownloader(String url) {
            this.url = url;
        }

        public InputStream inputStream = null;

        /**
         * Fetches url into partPath and returns a File for filePath on a 200 or 206 answer, or
         * null for any other status. The caller must set partPath and filePath first, and it is
         * the caller, not this method, that renames the part file into place.
         */
        public final File download() throws IOException {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int startPosition = 0;
            File partFile = new File(partPath);
            if (partFile.exists()) {
                startPosition = (int) partFile.length();
                // Resumes 256 KiB before the end of the part file, so that stretch is fetched
                // again and overwritten. For example, a 1,000,000-byte part file gives a Range
                // start of 737,856, and a part file under 256 KiB restarts at 0.
                startPosition = Math.max(0, startPosition - 256*1024);
            }

            // The Range header must be set before getContentLength, which opens the connection and
            // sends the request.
            conn.setRequestProperty("Range", "bytes=" + startPosition + "-");
            contentLength = conn.getContentLength();
            String range = conn.getHeaderField("Accept-Ranges");
            String contentRange = conn.getHeaderField("Content-Range");
            boolean isRangeSupport = !TextUtils.isEmpty(range) && range.equalsIgnoreCase("bytes")
                    || !TextUtils.isEmpty(contentRange) && contentRange.equalsIgnoreCase("bytes")
                    || conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            // Only a 206 answer continues at the offset; a 200 answer carries the whole file.
            if (isRangeSupport && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                // On a 206 answer the reported length covers only the remaining bytes, so the
                // offset is added: 500,000 remaining from 737,856 gives 1,237,856.
                contentLength += startPosition;
            } else {
                startPosition = 0;
            }

            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                File file = new File(filePath);
                // If the finished file already exists, the download is skipped and that file is
                // returned, with the part file left untouched.
                if (file.exists()) {
                    conn.disconnect();
                    return file;
                }
                RandomAccessFile rfile = null;
                try {
                    rfile = new RandomAccessFile(partPath, "rw");
                    // Writing starts at the resume offset, or at 0 after a full 200 answer.
                    rfile.seek(startPosition);

                    inputStream = new BufferedInputStream(conn.getInputStream());
                    byte[] buf = new byte[1024 * 4];
                    int len = 0;
                    len = inputStream.read(buf);
                    long start = System.currentTimeMillis();
                    // Reads 4 KiB chunks until the stream reports end of data. The file and
                    // connection are closed in finally even when a read or write throws, and the
                    // exception then propagates to PreloadTask.
                    while (len > 0) {
                        rfile.write(buf, 0, len);
                        if ((System.currentTimeMillis() - start) > 500) {
                            start = System.currentTimeMillis();
                        }
                        len = inputStream.read(buf);
                    }
                } finally {
                    if (rfile != null) {
                        rfile.close();
                    }
                    conn.disconnect();
                }
                // The returned File names the final path, which does not exist yet; it appears
                // only after PreloadTask renames the part file.
                return file;
            }

            conn.disconnect();
            return null;
        }
    }

    static class PreloadTask extends AsyncTask<Void,Void,File> {
        public final String videoUrl;
        public final Callback callback;

        public PreloadTask(String videoUrl,Callback callback) {
            this.videoUrl = videoUrl;
            this.callback = callback;
        }

        @Override
        public File doInBackground(Void... voids) {
            FileDownloader fd = new FileDownloader(videoUrl);
            try {
                // Creates the download directory if it is absent, then points the downloader at
                // the temp path for the URL's cache key and at the mp4 cache path.
                final String cacheDir = getCache().getDownloadDirectory();
                File dir = new File(cacheDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = null;
                String key = NetworkUtils.getCacheKey(fd.url);
                fd.partPath = VideoPreloader.getCache().tempPath(key);
                fd.filePath = VideoPreloader.getCachePath(fd.url);
                file = fd.download();
                // The URL is marked finished as soon as download returns, whether it got a file or
                // null, so a later preloadVideo call can retry.
                VideoPreloader.getPreloadStatus().put(fd.url,1);
                if(file != null){
                    File partFile = new File(fd.partPath);
                    if(partFile.exists()){
                        // The part file is moved to the final path, and the returned object names
                        // that final path either way.
                        partFile.renameTo(new File(fd.filePath));
                    }
                    return file;
                }
            } catch (Exception e) {
                // Any exception is logged, marks the URL finished and leads to a null result.
                AdLogger.logError();
                VideoPreloader.getPreloadStatus().put(fd.url,1);
            }
            return null;
        }

        @Override
        public void onPostExecute(final File result) {
            super.onPostExecute(result);
            // Runs on the main thread. Unless the task was cancelled, a null result is reported as
            // a failure and anything else as a success with the absolute path.
            if(!isCancelled() && callback != null){
                if(result == null){
                    callback.onPreloadFail(videoUrl, "video download fail");
                }else {
                    callback.onPreloadSuccess(videoUrl, result.getAbsolutePath());
                }
            }
        }

        /**
         * A cancelled task tells no callback: AsyncTask skips onPostExecute, and this override
         * does nothing.
         */
        @Override
        public void onCancelled() {
        }

    }
}
