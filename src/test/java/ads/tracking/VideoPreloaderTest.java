package ads.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.youdao.sdk.common.AdServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import ads.core.LoadTask;
import ads.core.PlatformAdFactory;
import app.ads.mediation.RecordingListener;

@RunWith(RobolectricTestRunner.class)
public class VideoPreloaderTest {
    @Rule public final AdServerRule network = new AdServerRule();

    @Test
    public void loadedVideoAdIsCachedAndReportedReady() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        LoadTask reward = PlatformAdFactory.createRewardAd(page, "ydzx", "rewarded_unlock", android.R.id.content);
        RecordingListener listener = new RecordingListener();
        reward.load((LoadTask.ErrorListener) listener);
        AdServerRule.await(() -> listener.loaded);

        assertNull(listener.error);
        assertTrue(reward.isImmediate());
        String videoUrl = network.server.url() + "/ad/video.mp4";
        assertTrue(VideoPreloader.isCached(videoUrl));
        try (InputStream served = new URL(videoUrl).openStream()) {
            assertEquals(served.readAllBytes().length, new File(VideoPreloader.getCachePath(videoUrl)).length());
        }
        assertTrue(network.request("/track/videoloaded?ad=").startsWith("/track/videoloaded"));
    }
}
