/*
 * Shows a banner ad in a container that the test sets up under the id the factory is given, then
 * clicks the rendered ad. It checks three effects: the listener hears the click, the local server
 * receives a click-tracking request, and the served landing page opens in the SDK's browser
 * activity.
 */
package app.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.color365.sketch.R;
import com.youdao.sdk.common.AdServerRule;
import com.youdao.sdk.common.YouDaoBrowser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.core.LoadTask;
import ads.core.PlatformAdFactory;

@RunWith(RobolectricTestRunner.class)
public class NativeImageAdViewTest {
    @Rule public final AdServerRule network = new AdServerRule();

    @Test
    public void clickFiresTheClickTrackersAtThisMachineAndOpensTheLandingPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The factory is handed R.id.ads_container, so the container must carry that id and
        // already be the content view before the task looks it up.
        container.setId(R.id.ads_container);
        activity.setContentView(container);
        LoadTask banner = PlatformAdFactory.createBannerAd(activity, "ydzx", "banner_normal", R.id.ads_container);
        banner.onStart();
        RecordingListener listener = new RecordingListener();
        banner.show(listener);
        AdServerRule.await(() -> listener.loaded);

        // Once loading is reported, the ad is the container's first child.
        container.getChildAt(0).performClick();

        assertTrue(listener.clicked);
        // Only the tracking path is checked, not the ad value that follows it.
        assertTrue(network.request("/track/click?ad=").startsWith("/track/click"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouDaoBrowser.class.getName(), browser.getComponent().getClassName());
        // The landing address travels in the "URL" extra and points at the same local server that
        // served the ad.
        assertEquals(network.server.url() + "/ad/landing.html", browser.getStringExtra("URL"));
    }
}
