package app.ads.mediation;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class VideoScratchTest {
    @Rule public final AdServerRule network = new AdServerRule();

    @Test
    public void video() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        LoadTask reward = PlatformAdFactory.createRewardAd(page, "ydzx", "rewarded_unlock", android.R.id.content);
        RecordingListener listener = new RecordingListener();
        reward.show(listener);
        AdServerRule.await(() -> listener.loaded);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(YouDaoVideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<YouDaoVideoActivity> screen = Robolectric.buildActivity(YouDaoVideoActivity.class, intent).setup();
        assertTrue(screen.get().view != null);
        System.out.println("SCRATCH playing=" + screen.get().view.videoView.isPlaying() + " loading=" + screen.get().view.videoView.isLoading());
        screen.pause().stop().destroy();
        AdServerRule.await(() -> listener.completed);
        System.out.println("SCRATCH result=" + listener.result + " shown=" + listener.shown);
    }
}
