/*
 * Checks that video ads are preloaded. A rewarded ad loaded from the rule's server caches its
 * video, reports itself immediate and sends a videoloaded report. The second test sets
 * FileDownloader's paths by hand against a local server. The server answers 200 with a fixed
 * length and advertises byte ranges. The part file, already full, must end up the size of one
 * body, not two.
 */
package ads.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.youdao.sdk.common.AdServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

import ads.core.LoadTask;
import ads.core.PlatformAdFactory;
import app.ads.mediation.RecordingListener;

@RunWith(RobolectricTestRunner.class)
public class VideoPreloaderTest {
    @Rule public final AdServerRule network = new AdServerRule();

    @Test
    public void loadedVideoAdIsCachedAndReportedReady() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The ydzx platform's reward ad, placed in the page's content view.
        LoadTask reward = PlatformAdFactory.createRewardAd(page, "ydzx", "rewarded_unlock", android.R.id.content);
        RecordingListener listener = new RecordingListener();
        // The recorder is passed as a LoadTask.LoadListener, and loaded turns true when loading
        // ends.
        reward.load((LoadTask.LoadListener) listener);
        AdServerRule.await(() -> listener.loaded);

        assertNull(listener.error);
        // Once the video is cached, the ad reports that it can show at once.
        assertTrue(reward.isImmediate());
        String videoUrl = network.server.url() + "/ad/video.mp4";
        assertTrue(VideoPreloader.isCached(videoUrl));
        try (InputStream served = new URL(videoUrl).openStream()) {
            // The cached file's length equals what the server serves for the same URL, so the
            // whole video was stored.
            assertEquals(served.readAllBytes().length, new File(VideoPreloader.getCachePath(videoUrl)).length());
        }
        // Loading also sends the video-loaded tracking request.
        assertTrue(network.request("/track/videoloaded?ad=").startsWith("/track/videoloaded"));
    }

    @Test
    public void wholeAnswerReplacesAnEarlierPartialVideo() throws Exception {
        byte[] video = new byte[300 * 1024];
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/video.mp4", exchange -> {
            // A plain 200 answer from a server that advertises byte ranges.
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            // Unlike the app downloader test, the length is sent, so the body is not chunked.
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(video); }
        });
        http.start();
        File part = File.createTempFile("video", ".temp");
        try {
            Files.write(part.toPath(), video);
            VideoPreloader.FileDownloader downloader =
                    new VideoPreloader.FileDownloader("http://127.0.0.1:" + http.getAddress().getPort() + "/video.mp4");
            // Both paths are set directly, so the test controls where the partial and finished
            // files live.
            downloader.partPath = part.getPath();
            downloader.filePath = part.getPath() + ".mp4";
            downloader.download();
            // 307,200 bytes, not the 614,400 that appending the answer to the existing data would
            // give.
            assertEquals(video.length, part.length());
        } finally {
            part.delete();
            http.stop(0);
        }
    }
}
