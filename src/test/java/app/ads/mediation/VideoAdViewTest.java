package app.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.youdao.sdk.common.AdServerRule;
import com.youdao.sdk.video.YouDaoVideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ads.core.LoadTask;
import ads.core.PlatformAdFactory;
import ads.tracking.VideoPreloader;

@RunWith(RobolectricTestRunner.class)
public class VideoAdViewTest {
    @Rule public final AdServerRule network = new AdServerRule();

    @Test
    public void videoScreenShowsTheLoadedVideoAndAnEarlyCloseGivesNoReward() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        LoadTask reward = PlatformAdFactory.createRewardAd(page, "ydzx", "rewarded_unlock", android.R.id.content);
        RecordingListener listener = new RecordingListener();
        reward.show(listener);
        AdServerRule.await(() -> listener.loaded);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(YouDaoVideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<YouDaoVideoActivity> screen = Robolectric.buildActivity(YouDaoVideoActivity.class, intent).setup();
        // The preloaded copy plays, not the network one.
        assertEquals(VideoPreloader.getCachePath(network.server.url() + "/ad/video.mp4"), screen.get().view.videoView.videoPath);
        assertTrue(screen.get().view.videoView.isLoading());

        screen.pause().stop().destroy();
        AdServerRule.await(() -> listener.completed);
        assertNull(listener.result);
        assertTrue(network.request("/track/videoclose?ad=").startsWith("/track/videoclose"));
    }
}
