/*
 * Checks the full-screen ad flow against the rule's local ad server. A task built for the host
 * page loads and starts the interstitial screen, which renders the served image in its web view
 * and reports a showing. Closing that screen finishes it, and after its teardown the listener
 * hears completion. Every listener flag is read through AdServerRule.await, because loading and
 * reporting happen asynchronously.
 */
package app.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.youdao.sdk.common.AdServerRule;
import com.youdao.sdk.nativeads.YouDaoInterstitialActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ads.core.LoadTask;
import ads.core.PlatformAdFactory;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdViewTest {
    @Rule public final AdServerRule network = new AdServerRule();

    @Test
    public void closingTheInterstitialCompletesTheCaller() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        LoadTask interstitial = PlatformAdFactory.createFullscreenAd(page, "ydzx", "fullscreen_normal", android.R.id.content);
        RecordingListener listener = new RecordingListener();
        interstitial.show(listener);
        AdServerRule.await(() -> listener.loaded);

        // Robolectric only records the started intent, so the test builds the screen from it by
        // hand and controls that screen's lifecycle itself.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(YouDaoInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<YouDaoInterstitialActivity> screen =
                Robolectric.buildActivity(YouDaoInterstitialActivity.class, intent).setup();
        String html = shadowOf(screen.get().webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains(network.server.url() + "/ad/image.png"));
        AdServerRule.await(() -> listener.shown);
        // Being shown must not yet count as completion.
        assertFalse(listener.completed);

        screen.get().closeButton.performClick();
        assertTrue(screen.get().isFinishing());
        // Completion is awaited only after the full pause, stop and destroy sequence, not right at
        // the click.
        screen.pause().stop().destroy();
        AdServerRule.await(() -> listener.completed);
        // assertSame requires the shared Bundle.EMPTY instance itself, which differs from the null
        // an early video close gives.
        assertSame(Bundle.EMPTY, listener.result);
        assertFalse(interstitial.isImmediate());
    }
}
