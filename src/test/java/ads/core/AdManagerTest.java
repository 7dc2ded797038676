/*
 * Drives AdManager through real activities under Robolectric, with a server config built per test.
 * setUp turns ads on and installs an empty AdConf that each test fills in before any page opens.
 * Time is advanced with idle rather than waited for, so delays and cooldowns fire on demand. The
 * tests cover splash, banner, interstitial cooldown, rewarded completion, fallback between
 * networks and ad keys that arrive later. tearDown restores the default config and re-runs
 * AdManager.init, because both DeployConfig and AdManager are singletons shared by every test.
 */
package ads.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.DeployConfig;

import com.color365.sketch.R;
import com.lanvarix.tinter.app.App;
import com.lanvarix.tinter.model.deploy.AdConf;
import com.lanvarix.tinter.model.deploy.AdKeys;
import com.lanvarix.tinter.model.deploy.AdRatios;
import com.lanvarix.tinter.model.deploy.Review;
import com.lanvarix.tinter.model.deploy.Server;
import com.lanvarix.tinter.ui.activity.MainActivity;
import com.lanvarix.tinter.ui.activity.PaintActivity;
import com.lanvarix.tinter.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class AdManagerTest {

    /**
     * The process-wide config instance. Changes made here are seen by AdManager and must be undone
     * in tearDown.
     */
    private final DeployConfig deploy = DeployConfig.DeployHolder.instance;
    private AdConf conf;

    /** Records what the ad manager reports to a page's listener. */
    static final class Recorder implements LoadTask.Listener {
        String shownBy;
        boolean completed;
        Bundle result;
        /**
         * Boxed, so that null means onError was never called, which is different from an error
         * code of 0.
         */
        Integer error;

        @Override public void onLoad(@NonNull LoadTask task) {}

        @Override public void onError(@NonNull LoadTask task, int code) { error = code; }

        @Override public void onShow(@NonNull LoadTask task) { shownBy = task.getName(); }

        @Override public void onClick(@NonNull LoadTask task) {}

        @Override public void onComplete(@NonNull LoadTask task, @Nullable Bundle result) {
            completed = true;
            this.result = result;
        }
    }

    @Before
    public void setUp() {
        // The server config as it arrives: ads on, every slot's ad config set by the test.
        Review review = new Review();
        review.showAd = "1";
        Server server = new Server();
        conf = new AdConf();
        // Tests mutate this same AdConf object after setUp, so their settings reach the config
        // that has already been applied.
        server.androidAdConfV2 = conf;
        deploy.applyReview(review, false);
        deploy.applyServer(server, false);
    }

    @After
    public void tearDown() {
        deploy.applyServer(Server.DEFAULT, false);
        deploy.applyReview(Review.DEFAULT, false);
        // Re-initialises the manager with default config, so keys set by one test, such as the
        // failing key in the fallback test, don't carry into the next.
        AdManager.init(App.instance);
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs every task posted within that span, so
        // timers in the code under test fire without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static PaintActivity openPaint() {
        PaintActivity activity = Robolectric.buildActivity(PaintActivity.class).setup().get();
        // Half a second lets the page's ad loading and showing run before the test inspects it.
        idle(500);
        return activity;
    }

    @Test
    public void splashAdShowsThenMovesOnToMain() {
        // Grants the splash permissions up front, so the page goes straight to its ad instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashActivity.permissions);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(500);

        ViewGroup container = splash.findViewById(R.id.ads_container);
        assertEquals(1, container.getChildCount());
        // At 500 ms the ad is in place and the page has not moved on yet.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Another 3000 ms, 3.5 s in all, is enough for the splash to start MainActivity and finish
        // itself.
        idle(3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void bannerShowsOnColouringScreenAndReportsShow() {
        conf.showColoringBannerPercent = 100;
        // Gives gdt a weight of 0, so csj is the only network that can be picked for this slot.
        conf.adRatios = AdRatios.of("banner_normal").ratio("csj", 1).ratio("gdt", 0).finished();
        PaintActivity paint = openPaint();

        ViewGroup container = paint.findViewById(R.id.ads_container);
        assertEquals(1, container.getChildCount());
        ViewGroup frame = (ViewGroup) container.getChildAt(0);
        // The banner sits inside a single frame inside the container, not directly in the
        // container.
        assertEquals(1, frame.getChildCount());

        LoadTask banner = AdManager.getInstance().getAd(paint, "banner_normal");
        // Before being replaced, the slot's listener is the analytics listener.
        assertTrue(banner.listener instanceof BannerAdAnalytics);
        Recorder recorder = new Recorder();
        // The show is reported during the following idle, after the recorder is attached.
        banner.setListener(recorder);
        idle(500);
        assertEquals("csj", recorder.shownBy);
    }

    @Test
    public void interstitialWaitsForCooldownAndCloseRestartsIt() {
        conf.showColoringEnterInsPercent = 100;
        conf.showInsAdDelaySecond = 30;
        // Cooldown state lives on the singleton manager, so it is reset here to keep time from
        // earlier tests from counting.
        AdManager.getCooldown(AdManager.getInstance()).reset();

        openPaint();
        // The first page opens within the 30 s delay, so no interstitial appears.
        assertNull(ShadowDialog.getLatestDialog());

        idle(30_000);
        // After 30 s the delay has passed, and opening another page shows the interstitial.
        PaintActivity second = openPaint();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotNull(ad);
        assertTrue(ad.isShowing());

        ad.dismiss();
        idle(100);
        AdManager.getInstance().showInsAd(second, "fullscreen_normal");
        idle(500);
        // The latest dialog is still the dismissed one, so the call right after closing showed
        // nothing new: closing started the cooldown again.
        assertSame(ad, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rewardedVideoGivesRewardWhenWatchedAndNullWhenClosedEarly() {
        // No ratios or percentages are set, so this slot runs on the default ad config.
        PaintActivity paint = openPaint();

        Recorder watched = new Recorder();
        AdManager.getInstance().loadAd(paint, "rewarded_unlock", watched);
        idle(500);
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        // Watching 3000 ms before closing counts as finishing the video, so completion carries a
        // result with amount 2.
        idle(3000);
        video.dismiss();
        idle(100);
        assertTrue(watched.completed);
        assertNotNull(watched.result);
        assertEquals(2, watched.result.getInt("amount"));

        Recorder closedEarly = new Recorder();
        AdManager.getInstance().loadAd(paint, "rewarded_unlock", closedEarly);
        idle(500);
        Dialog second = ShadowDialog.getLatestDialog();
        // A new dialog appears for the second load; the first one is not reused.
        assertTrue(second != video && second.isShowing());
        second.dismiss();
        idle(100);
        assertTrue(closedEarly.completed);
        // Closing early still completes, but with a null result, so listeners tell a reward apart
        // from none by the result.
        assertNull(closedEarly.result);
    }

    @Test
    public void failedNetworkFallsBackToTheNext() {
        // GDT is all but certain to be tried first, and it fails: the config gives it no app id.
        conf.adKeys = AdKeys.of("gdt").code("app_id", "").code("rewarded_hint", "GDT_HINT").finished();
        // With weights of 1,000,000,000 for gdt and 1 for csj, gdt is picked first with a chance
        // of 1,000,000,000 in 1,000,000,001.
        conf.adRatios = AdRatios.of("rewarded_hint").ratio("gdt", 1_000_000_000).ratio("csj", 1).finished();
        // Runs after the keys change and before the page opens, so the manager starts from the
        // keys set above.
        AdManager.init(App.instance);
        PaintActivity paint = openPaint();

        Recorder recorder = new Recorder();
        AdManager.getInstance().loadAd(paint, "rewarded_hint", recorder);
        idle(500);
        // gdt's failure is not passed to the listener; only the csj show that follows it is
        // reported.
        assertNull(recorder.error);
        assertEquals("csj", recorder.shownBy);
    }

    @Test
    public void adKeysThatArriveWithServerConfigAreUsed() {
        // Before any server keys arrive, the code id is the built-in default for this network and
        // slot.
        assertEquals("YOUR_CSJ_BANNER_ID", AdManager.getCodeId("csj", "banner_normal"));
        Server arrived = new Server();
        arrived.androidAdConfV2 = new AdConf();
        arrived.androidAdConfV2.adKeys = AdKeys.of("csj").code("banner_normal", "REMOTE_BANNER").finished();
        // Applied with true, and the new code id replaces the default at once.
        deploy.applyServer(arrived, true);
        assertEquals("REMOTE_BANNER", AdManager.getCodeId("csj", "banner_normal"));
    }
}
