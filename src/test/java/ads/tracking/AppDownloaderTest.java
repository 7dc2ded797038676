/*
 * Covers app downloads that ads start. The first test runs a full flow: an ad response, a tracked
 * download served by the rule's server, an install intent served through a content provider, and
 * the push and download-result reports. The second test checks the downloader against a temp file
 * left full of data. A plain 200 answer must replace that file rather than be appended to it. Both
 * wait on background work with AdServerRule.await, since downloads finish off the main thread.
 */
package ads.tracking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpServer;
import com.youdao.sdk.common.AdServerRule;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.web.AdRequestHandler;
import app.ads.web.AppInfo;
import app.ads.web.ErrorCode;
import app.download.ads.tracking.AdDataTracker;
import app.download.web.DownloadDefaults;

@RunWith(RobolectricTestRunner.class)
public class AppDownloaderTest {
    @Rule public final AdServerRule network = new AdServerRule();

    @Test
    public void appDownloadFromThisMachineEndsInTheInstallScreen() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallActivity");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/vnd.android.package-archive");
        // Registers a fake installer for APK view intents, so the install intent resolves to an
        // activity.
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(installer, filter);
        // A one-element array lets the anonymous listener hand back the response, since a local it
        // captures can't be reassigned.
        AppInfo[] ad = new AppInfo[1];
        new AdRequestHandler(page, "YOUR_YDZX_BANNER_ID", new AdRequestHandler.ResponseListener() {
            @Override public void onResponse(AppInfo info) { ad[0] = info; }
            @Override public void onEvent(ErrorCode errorCode) {}
        }).makeRequest(null);
        AdServerRule.await(() -> ad[0] != null);

        AdDataTracker.getInstance().track(page, network.server.url() + "/ad/app.apk", ad[0]);

        Intent[] install = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the loop keeps the first
        // non-null one as it finds it.
        AdServerRule.await(() -> (install[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.color365.sketch.youdaosdk", install[0].getData().getAuthority());
        // Reading through the content resolver shows the provider serves the file under the
        // authority checked above.
        try (InputStream in = page.getContentResolver().openInputStream(install[0].getData())) {
            // The downloaded file is the first .apk found in the SDK folder. Its bytes must match
            // what the provider streams.
            File[] apk = new File(AdConfig.sdkPath).listFiles((dir, name) -> name.endsWith(".apk"));
            assertArrayEquals(Files.readAllBytes(apk[0].toPath()), ByteStreams.toByteArray(in));
        }
        assertNotNull(network.request("/api/push/youdao?appName="));
        String result = network.request("/track/download?ad=");
        // The download report must carry download_result=1 once the file is in place.
        assertTrue(result, result.contains("download_result=1"));
    }

    @Test
    public void wholeAnswerWithoutLengthReplacesAnEarlierPartialFile() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // 300 KiB is 307,200 bytes. Had the answer been appended to the temp file, the result
        // would be 614,400 bytes.
        byte[] apk = new byte[300 * 1024];
        // Port 0 lets the system choose a free port, read back through getAddress.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/app.apk", exchange -> {
            // A plain 200 answer, sent chunked, from a server that advertises byte ranges.
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            // A length of 0 makes HttpServer send the body chunked, so the client gets no
            // Content-Length.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) { out.write(apk); }
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/app.apk";
        String name = NetworkUtils.toFileName(url);
        File done = new File(DownloadDefaults.defaultOptions.apkPath(name));
        try {
            // Creates the SDK folder, so writing the temp file cannot fail on a missing folder.
            new File(AdConfig.sdkPath).mkdirs();
            // The temp file starts as a full copy of the body. This is the earlier partial
            // download the new answer must replace.
            Files.write(new File(DownloadDefaults.defaultOptions.tempPath(name)).toPath(), apk);
            ServiceScheduler.getInstance().download(page, new ServiceScheduler.Task(null, url));
            AdServerRule.await(done::exists);
            // An exact byte match rules out both appending and truncation.
            assertArrayEquals(apk, Files.readAllBytes(done.toPath()));
        } finally {
            done.delete();
            http.stop(0);
        }
    }
}
