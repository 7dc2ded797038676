/*
 * Checks that starting a GdtBannerAd twice leaves its banner view in the container it was given.
 */
package app.ads.gdt;

import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GdtBannerAdTest {

    @Test
    public void bannerStaysInItsContainerWhenThePageStartsAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GdtBannerAd ad = new GdtBannerAd(activity, "GDT_BANNER", android.R.id.content);
        ad.onStart();
        // The second start stands for the page starting again; the view must stay where it is.
        ad.onStart();
        assertSame(activity.findViewById(android.R.id.content), ad.bannerView.getParent());
    }
}
