/*
 * Covers the rewarded video path in two tests. The first loads a reward task and builds the video
 * screen from the started intent. It verifies that the screen plays the locally cached copy of the
 * served video URL, and that tearing the screen down while the video is still loading completes
 * the caller with a null result and sends a close-tracking request. The second plays a view that
 * has no ad, then runs a real screen's play under a German default locale and checks the progress
 * fraction.
 */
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ads.core.LoadTask;
import ads.core.PlatformAdFactory;
import ads.tracking.VideoPreloader;

import java.util.Locale;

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
        // The video is still loading, so the teardown below is a close before any reward could be
        // earned.
        assertTrue(screen.get().view.videoView.isLoading());

        screen.pause().stop().destroy();
        AdServerRule.await(() -> listener.completed);
        // A null result is what an early close delivers, unlike the interstitial's Bundle.EMPTY.
        assertNull(listener.result);
        assertTrue(network.request("/track/videoclose?ad=").startsWith("/track/videoclose"));
    }

    @Test
    public void aViewWithoutAnAdPlaysNothingAndAnAdPlaysAgainUnderACommaLocale() {
        // The static ad is cleared so that play() runs on a view with nothing to play; this part
        // passes as long as the call does not throw.
        app.video.ad.VideoAdView.videoAd = null;
        new app.video.ad.VideoAdView(RuntimeEnvironment.getApplication()).play();

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingListener listener = new RecordingListener();
        PlatformAdFactory.createRewardAd(page, "ydzx", "rewarded_unlock", android.R.id.content).show(listener);
        AdServerRule.await(() -> listener.loaded);
        YouDaoVideoActivity screen = Robolectric.buildActivity(YouDaoVideoActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        screen.video.totalTime = 10000;
        screen.video.playedTime = 3000;
        Locale previous = Locale.getDefault();
        // German formatting uses a comma as the decimal separator, so this checks that the
        // progress computation does not depend on the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            screen.view.play();
        } finally {
            // Restored in finally so that a failing play does not leave the changed locale to
            // later tests in the same JVM.
            Locale.setDefault(previous);
        }
        // 3000 ms played of 10000 ms total gives 3000 / 10000 = 0.3, compared with zero tolerance.
        assertEquals(0.3f, screen.video.progress, 0f);
    }
}
