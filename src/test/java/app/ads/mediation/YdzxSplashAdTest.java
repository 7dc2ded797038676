/*
 * Drives the splash screen with the deploy configuration forced so that splash ads come only from
 * "ydzx". It checks that the native splash ad is added to the ads container with its image loaded
 * from the local server. It also checks that the screen stays put until the main looper's clock
 * passes six seconds, and then starts MainActivity and finishes. The configuration is set on the
 * shared DeployConfig singleton in @Before and put back in @After, because that singleton outlives
 * a single test.
 */
package app.ads.mediation;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.color365.sketch.R;
import com.lanvarix.tinter.model.deploy.AdConf;
import com.lanvarix.tinter.model.deploy.AdRatios;
import com.lanvarix.tinter.model.deploy.Review;
import com.lanvarix.tinter.model.deploy.Server;
import com.lanvarix.tinter.ui.activity.MainActivity;
import com.lanvarix.tinter.ui.activity.SplashActivity;
import com.youdao.sdk.common.AdServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.data.DeployConfig;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class YdzxSplashAdTest {
    @Rule public final AdServerRule network = new AdServerRule();

    private final DeployConfig deploy = DeployConfig.DeployHolder.instance;

    @Before
    public void onlyTheThirdNetworkForTheSplash() {
        Review review = new Review();
        review.showAd = "1";
        Server server = new Server();
        server.androidAdConfV2 = new AdConf();
        // For "splash_normal", "ydzx" gets 100 and the other two get 0, so the choice can only
        // land on "ydzx".
        server.androidAdConfV2.adRatios = AdRatios.of("splash_normal")
                .ratio("ydzx", 100).ratio("csj", 0).ratio("gdt", 0).finished();
        deploy.applyReview(review, false);
        deploy.applyServer(server, false);
    }

    @After
    public void restore() {
        // Both are put back to their DEFAULT objects, in the reverse order of setUp.
        deploy.applyServer(Server.DEFAULT, false);
        deploy.applyReview(Review.DEFAULT, false);
    }

    @Test
    public void nativeSplashAdIsShownThenMovesOnToMain() {
        // Grants exactly the permissions the splash screen lists, so the flow proceeds without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashActivity.permissions);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        ViewGroup container = splash.findViewById(R.id.ads_container);
        // Waits for more than an added view: the image view inside the single child must already
        // hold a drawable, meaning the image was fetched and set.
        AdServerRule.await(() -> container.getChildCount() == 1
                && ((ImageView) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getDrawable() != null);
        assertTrue(network.request("/ad/image.png").startsWith("/ad/image.png"));
        // Before the clock advances, the splash has neither finished nor started anything.
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Advances the paused main looper by six seconds and runs the delayed tasks that fall due,
        // which must include the move to MainActivity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
