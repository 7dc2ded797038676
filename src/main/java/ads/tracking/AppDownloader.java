/*
 * Downloads an advertised app's APK on a background thread, shows its progress in a notification,
 * then reports conversion events, installs or launches the app and fires result trackers. The
 * outer object holds state that the worker thread and the handler share: the notification manager
 * and builder that the thread creates, the package name that the reporting methods fill in, and
 * the Wi-Fi flag. run fixes the order of steps, and prepareFilePaths must come before downloadFile
 * because it sets both file paths. downloadFile posts message codes to DownloadHandler, which
 * updates or cancels the notification and shows toasts. Exceptions from any step reach run, which
 * resets the task state and asks the scheduler for a retry.
 */
package ads.tracking;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.FileProvider;

import app.download.web.DownloadDefaults;
import app.download.web.log.AdLogger;
import app.ads.web.AppInfo;
import app.common.data.util.AdBrowserUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

public class AppDownloader {
    public DownloadThread downloadThread = null;
    public DownloadHandler handler = null;
    public NotificationManager notificationManager = null;
    public NotificationCompat.Builder notificationBuilder = null;
    public TaskStackBuilder taskStackBuilder = null;
    public Context context;
    public ServiceScheduler.Task request;
    /**
     * Replaced in the constructor by the ad's own download config whenever the task carries an ad.
     */
    public DownloadConfig settings = DownloadDefaults.defaultOptions;
    /**
     * Stays empty until reportDownloadStarted or reportApkInfo fills it, and installApk reads it,
     * so it must only be used after those have run.
     */
    public String packageName = "";
    /**
     * Written by the download thread and read again inside the same loop; the shown code sets it
     * to true but never back to false.
     */
    public volatile boolean wasOnWifi = false;
    /**
     * Content length of the response, plus the resume offset when the server answers 206; it is -1
     * when the server sends no length.
     */
    public long totalBytes;

    public AppDownloader(Context context, ServiceScheduler.Task request) {
        this.context = context;
        // A Handler built with no explicit Looper binds to the constructing thread's looper, so
        // the constructor must run on a thread that has one; every message is handled there, not
        // on the download thread.
        handler = new DownloadHandler(this, request);
        this.request = request;
        if (this.request.nativeAd != null) {
            settings = this.request.nativeAd.downloadConfig;
        }
    }

    public class DownloadThread extends Thread {
        public Context context;
        public String partialFilePath = null;
        public String finalFilePath = null;
        public InputStream inputStream = null;

        public DownloadThread(Context ctx) {
            context = ctx;
        }

        /**
         * Reads package, version and app name from the ad's metadata extras into the shared
         * fields, then sends a download conversion. Any exception, such as metadata of another
         * type or a missing extra, is only logged so that the download still goes ahead.
         */
        public void reportDownloadStarted() {
            String version = "";
            String title = "";
            String bidId = "";
            try {
                if (request.nativeAd != null) {
                    packageName = (String) ((AdMetadata) request.nativeAd.adMetadata).extras.get("packageName");
                    version = (String) ((AdMetadata) request.nativeAd.adMetadata).extras.get("packageVersion");
                    title = (String) ((AdMetadata) request.nativeAd.adMetadata).extras.get("appName");
                    bidId = request.nativeAd.getBidId();
                }

                ConversionTracker tracker = new ConversionTracker();
                tracker.reportDownload(context, packageName, version, title,
                        request.nativeAd != null ? request.nativeAd.slotId : "",
                        request.nativeAd != null ? request.nativeAd.creativeId : "", bidId);
            } catch (Exception ex) {
                AdLogger.error("reportAppDownload failed", ex);
            }
        }

        /**
         * Uses the ad URL for the file name, or the fallback URL when there is no ad or the ad is
         * a preview. The temp path and the APK path share that name, so the rename in run turns
         * one into the other. The result of mkdirs is not checked.
         */
        public final void prepareFilePaths() {
            String location = settings.getDownloadDirectory();
            File directory = new File(location);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            String fileName;
            if (request.nativeAd != null && !request.nativeAd.isPreview()) {
                fileName = NetworkUtils.toFileName(request.url);
            } else {
                fileName = NetworkUtils.toFileName(request.getFallbackUrl());
            }
            partialFilePath = settings.tempPath(fileName);
            finalFilePath = settings.apkPath(fileName);
        }

        /**
         * The notification id is the hash of the task title, and the handler reuses the same hash
         * to update and cancel it, so the title must not change during a download. Tapping the
         * notification relaunches the class of the given context.
         */
        public final void showProgressNotification() {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from API 26, and they are only required when the app also
            // targets 26 or higher; otherwise the builder gets no channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        AdConfig.notifyChannelId, AdConfig.notifyChannelName, NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
                notificationBuilder = new NotificationCompat.Builder(context, AdConfig.notifyChannelId);
            } else {
                notificationBuilder = new NotificationCompat.Builder(context, (String) null);
            }
            Class<?> activityClass = context.getClass();
            Intent notificationIntent = new Intent(context, activityClass);

            taskStackBuilder = TaskStackBuilder.create(context);
            taskStackBuilder.addNextIntent(notificationIntent);
            PendingIntent contentIntent = taskStackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            String title = request.getTitle();

            notificationBuilder.setContentTitle(title)
                    .setTicker(settings.getStartText())
                    .setContentIntent(contentIntent).setPriority(NotificationCompat.PRIORITY_MAX);

            int largeIcon = settings.getIconResId();
            // A resource id of zero or less means none was configured, so the app's own icon is
            // used instead.
            if (largeIcon <= 0) {
                largeIcon = context.getApplicationInfo().icon;
            }
            // If decoding the icon throws, the notification is simply shown without a large icon.
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), largeIcon);
                notificationBuilder.setLargeIcon(bitmap);
            } catch (Exception ex) {
            }

            int smallIcon = settings.getSmallIconResId();
            if (smallIcon <= 0) {
                smallIcon = context.getApplicationInfo().icon;
            }
            notificationBuilder.setSmallIcon(smallIcon);
            // A determinate bar from 0 to 100 that matches the percentages carried by handler
            // message 1.
            notificationBuilder.setProgress(100, 0, false);

            notificationManager.notify(title.hashCode(), notificationBuilder.build());
        }


        /**
         * Example of a resume: a partial file of 1,000,000 bytes gives an offset of 1,000,000 −
         * 262,144 = 737,856, and the request asks for "bytes=737856-". A 206 answer with a length
         * of 262,144 then makes totalBytes 1,000,000, and writing resumes at byte 737,856.
         */
        public final File downloadFile() throws IOException, InterruptedException {
            if (NetworkUtils.isOnWifi(context)) {
                wasOnWifi = true;
            }
            URL url = new URL(request.url);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setConnectTimeout(10 * 1000); // timeout 10s
            urlConnection.setReadTimeout(10 * 1000); // timeout 10s

            // Resume a partial download 256 KB before its current end.
            int downloadedBytes = 0;
            File partialFile = new File(partialFilePath);
            if (partialFile.exists()) {
                downloadedBytes = (int) partialFile.length();
                downloadedBytes = Math.max(0, downloadedBytes - (256 * 1024));
            }

            urlConnection.setRequestProperty("RANGE", "bytes="
                    + downloadedBytes + "-");

            // Reading the length sends the request, so the RANGE header must be set before this
            // line. Any headers added afterwards would have no effect.
            totalBytes = urlConnection.getContentLength();

            String acceptRange = urlConnection.getHeaderField("Accept-Ranges");
            String contentRange = urlConnection
                    .getHeaderField("Content-Range");
            boolean canResume = false;
            if (!TextUtils.isEmpty(acceptRange)
                    && acceptRange.equalsIgnoreCase("bytes")) {
                canResume = true;
            }
            if (!TextUtils.isEmpty(contentRange)
                    && contentRange.equalsIgnoreCase("bytes")) {
                canResume = true;
            }

            // The header checks above never decide the outcome on their own, because the branch
            // below also requires a 206 status before it keeps the offset.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                canResume = true;
            }

            // Only a 206 answer continues at the offset; a 200 answer carries the whole file.
            if (canResume && urlConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                totalBytes += downloadedBytes;
            } else {
                // Setting this to zero makes the seek below write the full body from the start of
                // the partial file.
                downloadedBytes = 0;
            }

            if ((urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                    || (urlConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL)) {
                request.onAttempt((int) totalBytes);

                File file = new File(finalFilePath);
                // A final file whose size already equals the expected total is returned as it is,
                // without reading the stream.
                if (file.exists() && (file.length() == totalBytes)) {
                    urlConnection.disconnect();
                    return file;
                }

                // Returns null without touching the partial file when the task reports that it is
                // active or cancelled.
                if (request.isActive() || request.isCancelled()) {
                    urlConnection.disconnect();
                    return null;
                }

                request.state = 1;

                RandomAccessFile raf = null;
                try {
                    // Mode "rw" creates the file if it is missing and does not truncate it, so
                    // bytes before the seek offset are kept.
                    raf = new RandomAccessFile(partialFilePath, "rw");
                    raf.seek(downloadedBytes);

                    inputStream = new BufferedInputStream(
                            urlConnection.getInputStream());
                    byte[] buf = new byte[4096];
                    int read = inputStream.read(buf);

                    // Must run before the first progress message, because the handler dereferences
                    // the builder and the manager that are created here.
                    showProgressNotification();

                    long previousProgressUpdate = System.currentTimeMillis();
                    handler.obtainMessage(5, 0, 0).sendToTarget();
                    // read returns -1 at the end of the stream, which ends the loop. isAlive is
                    // always true for the thread running this code.
                    while ((read > 0) && this.isAlive()) {
                        // interrupted() clears the flag. The exception reaches run, which sets
                        // state 0 and schedules a retry.
                        if (Thread.interrupted()) {
                            throw new InterruptedException();
                        }
                        downloadedBytes += read;

                        request.onStateChanged(downloadedBytes);
                        raf.write(buf, 0, read);
                        // Progress is posted at most every 500 ms. For example, 500,000 of
                        // 1,000,000 bytes gives arg1 = 50.
                        if ((System.currentTimeMillis() - previousProgressUpdate) > 500) {
                            previousProgressUpdate = System.currentTimeMillis();
                            handler.obtainMessage(1,
                                    (int) ((downloadedBytes / (float) totalBytes) * 100.0f), 0).sendToTarget();
                        }

                        // A cancel is reported with the failure code 3, so the user sees the fail
                        // toast. The partial file is kept.
                        if (request.isCancelled()) {
                            handler.obtainMessage(3, 100, 0).sendToTarget();
                            return null;
                        }

                        // Wi-Fi-only download that lost its Wi-Fi connection.
                        if (request.extra == 1
                                && wasOnWifi && !NetworkUtils.isOnWifi(context)) {
                            request.state = 3;
                            handler.obtainMessage(6, 100, 0).sendToTarget();
                            return null;
                        }

                        read = inputStream.read(buf);
                    }

                    request.state = 2;
                    // A response without a length (chunked) is complete once its stream ends.
                    if (urlConnection.getContentLength() >= 0 && (totalBytes - downloadedBytes) != 0) {
                        // A known length that does not match fails the download. For example,
                        // 900,000 of 1,000,000 bytes leaves 100,000 missing, so the method posts
                        // code 3 and returns null, and the partial file stays for a later resume.
                        handler.obtainMessage(3, 100, 0).sendToTarget();
                        return null;
                    }

                    handler.obtainMessage(2, 100, 0).sendToTarget();

                    // Returns the final path even though the bytes are still in the partial file;
                    // run renames the partial file before using it.
                    return file;
                } finally {
                    // The file is closed and the connection released on every exit, including
                    // returns from inside the loop and thrown exceptions.
                    if (raf != null) {
                        raf.close();
                    }
                    urlConnection.disconnect();
                }

            } else {
                urlConnection.disconnect();
                // Any status other than 200 or 206 marks the task with state 3 and posts the
                // failure message.
                request.state = 3;
                handler.obtainMessage(3, 100, 0).sendToTarget();
                return null;
            }
        }

        /**
         * success becomes true only when a file was returned and installApk finished without
         * throwing. A null result, from a cancel, a loss of Wi-Fi or a short body, is not retried
         * here; only exceptions schedule a retry. The trackers fire in every case where an ad
         * exists, with download_result "1" or "0".
         */
        @Override
        public void run() {
            boolean success = false;
            try {
                prepareFilePaths();
                reportDownloadStarted();
                File apkFile = downloadFile();
                if (apkFile != null) {
                    File tmpFile = new File(partialFilePath);
                    if (tmpFile.exists()) {
                        // The result of renameTo is ignored. In the reuse case no partial file
                        // exists, and apkFile already names the final file.
                        tmpFile.renameTo(new File(finalFilePath));
                    }
                    // May overwrite packageName with the name read from the archive, and
                    // installApk then checks and launches under that name.
                    reportApkInfo(apkFile.getAbsolutePath());
                    AdBrowserUtils.recordDownload(context, packageName, request.getFallbackUrl());
                    installApk(apkFile);
                    success = true;
                }
            } catch (Exception e) {
                AdLogger.error("AppDownload", e);
                request.state = 0;
                ServiceScheduler.getInstance().scheduleRetry(context, request);
            }

            AppInfo nativeAd = request.nativeAd;
            String url = request.url;
            Map<String, String> trackerMap = new HashMap<String, String>();
            if (null == nativeAd) {
                AdLogger.logger.log(Level.WARNING, "DataTracker reportAppDownloadResult nativeResponse is null",
                        (Throwable) null);
                return;
            }

            trackerMap.put("slot_id", nativeAd.slotId);
            trackerMap.put("creative_id", nativeAd.creativeId);
            trackerMap.put("bid_id", nativeAd.getBidId());
            trackerMap.put("download_result", success ? "1" : "0");
            trackerMap.put("download_url", url);
            for (String trackerUrl : nativeAd.trackerUrls) {
                NetworkUtils.fireTrackers(trackerUrl, trackerMap);
            }
        }

        /**
         * Starts from the metadata values, then takes the package name and version from the
         * archive whenever it can be parsed. The title falls back to the task title only when the
         * metadata gave none and the archive parsed. Sends an open conversion, which differs from
         * the download conversion by IDS 1.
         */
        public void reportApkInfo(String filePath) {
            try {
                String version = "";
                String title = "";
                String bidId = "";
                if (request.nativeAd != null) {
                    packageName = (String) ((AdMetadata) request.nativeAd.adMetadata).extras.get("packageName");
                    version = (String) ((AdMetadata) request.nativeAd.adMetadata).extras.get("packageVersion");
                    title = (String) ((AdMetadata) request.nativeAd.adMetadata).extras.get("appName");
                    bidId = request.nativeAd.getBidId();
                }
                try {
                    PackageInfo info = context.getPackageManager()
                            .getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);

                    if (info != null) {
                        ApplicationInfo appInfo = info.applicationInfo;
                        packageName = appInfo.packageName;
                        if (TextUtils.isEmpty(title)) {
                            title = request.getTitle();
                        }
                        version = info.versionName;
                    }
                } catch (Exception e) {
                    AdLogger.logger.log(Level.WARNING, "get apk info fails", (Throwable) null);
                }

                ConversionTracker tracker = new ConversionTracker();
                tracker.reportOpen(context, packageName, version, title,
                        request.nativeAd != null ? request.nativeAd.slotId : "",
                        request.nativeAd != null ? request.nativeAd.creativeId : "", bidId);
            } catch (Exception e1) {
                AdLogger.logger.log(Level.WARNING, "report app open fails", (Throwable) null);
            }
        }

        /**
         * Launches the app if its package is already installed; otherwise it opens the system
         * installer for the APK.
         */
        public final void installApk(File apkFile) {
            if (CommonUtils.isPackageInstalled(packageName, context)) {
                Intent intent = context.getPackageManager()
                        .getLaunchIntentForPackage(packageName);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                // From API 24, apps that target 24 or higher cannot expose file URIs to other
                // apps. The APK is therefore shared through a FileProvider whose authority is this
                // app's package name plus a fixed suffix, and a provider with that authority must
                // be declared.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(
                            context, context.getApplicationInfo().packageName +
                                    ".youdaosdk", apkFile);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(
                            Uri.fromFile(apkFile),
                            "application/vnd.android.package-archive");
                }

                // Checks that some activity can handle the install intent before starting it, and
                // only logs an error when none can.
                if (context.getPackageManager().queryIntentActivities(
                        intent, 0).size() > 0) {
                    context.startActivity(intent);
                } else {
                    AdLogger.error("AppDownload install error " + "filePath = " + apkFile.getAbsolutePath(), null);
                }
            }
        }
    }

    /**
     * Handles the download codes on the looper of the thread that built it. The downloader is read
     * through a weak reference and checked for null before its notification is touched, and any
     * exception is swallowed so that a bad message cannot break the looper.
     */
    class DownloadHandler extends Handler {
        public WeakReference<AppDownloader> downloaderRef = null;
        public ServiceScheduler.Task request;

        public DownloadHandler(AppDownloader downloader, ServiceScheduler.Task request) {
            downloaderRef = new WeakReference<AppDownloader>(downloader);
            this.request = request;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                AppDownloader downloader = downloaderRef.get();
                // The same title hash that showProgressNotification used as the notification id.
                String key = request.getTitle();
                int event = msg.what;

                // 1 progress, 2 completed, 3 failed, 5 started, 6 cancelled after Wi-Fi loss
                switch (event) {
                    case 5:
                        Toast.makeText(context, settings.getStartText(), Toast.LENGTH_LONG).show();
                        break;

                    case 1:
                        if (downloader != null) {
                            int percentage = msg.arg1;
                            downloader.notificationBuilder.setProgress(100, percentage, false);
                            downloader.notificationManager.notify(key.hashCode(),
                                    downloader.notificationBuilder.build());
                        }
                        break;

                    case 3:
                        Toast.makeText(context, settings.getFailText(), Toast.LENGTH_LONG).show();
                        if (downloader != null) {
                            downloader.notificationManager.cancel(key.hashCode());
                        }

                        break;

                    case 2:
                        if (downloader != null) {
                            downloader.notificationManager.cancel(key.hashCode());
                        }
                        break;

                    case 6:
                        if (downloader != null) {
                            downloader.notificationManager.cancel(key.hashCode());
                        }
                        Toast.makeText(context, settings.getFailNotWifiText(), Toast.LENGTH_LONG).show();
                        break;
                }
            } catch (Exception ignored) {

            }
        }
    }
}
