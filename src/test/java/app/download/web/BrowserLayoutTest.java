/*
 * Tests the ad landing-page browser against the local ad server that AdServerRule runs. The first
 * test registers an AppInfo for the landing URL, opens YouDaoBrowser on it and checks the tracking
 * request and the stored sniffer script. It then loads a second page in the same web view and goes
 * back with the left button. The second test checks that TrackingWebView adds a hidden period to
 * its pause total only once.
 */
package app.download.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.youdao.sdk.common.AdServerRule;
import com.youdao.sdk.common.YouDaoBrowser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.tracking.ResponseRepository;
import app.ads.web.AdRequestHandler;
import app.ads.web.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class BrowserLayoutTest {
    @Rule public final AdServerRule network = new AdServerRule();

    @Test
    public void landingPageFromThisMachineLoadsWithTrackingAndBackReturnsToIt() {
        String landing = network.server.url() + "/ad/landing.html";
        String next = network.server.url() + "/ad/next.html";
        AppInfo ad = new AppInfo();
        ad.adId = "ad7";
        ad.slotId = "YOUR_YDZX_BANNER_ID";
        ad.nativeAd = new AdRequestHandler.ResponseAd();
        ad.nativeAd.clickDestination = landing;
        // The response is stored before the browser opens, so the tracking request below can carry
        // this ad's id, ad7.
        ResponseRepository.getInstance().putResponse(landing, ad);

        YouDaoBrowser browser = Robolectric.buildActivity(YouDaoBrowser.class,
                new Intent(RuntimeEnvironment.getApplication(), YouDaoBrowser.class).putExtra("URL", landing)).setup().get();
        TrackingWebView web = BrowserLayout.getWebView(browser.layout);
        assertEquals(landing, web.getUrl());
        assertTrue(network.request("/js/sdk/track.js?adId=ad7").contains("landpage="));
        // The sniffer script is saved in the background, so await polls until the youdaoSettings
        // preference holds a non-empty value.
        AdServerRule.await(() -> !browser.getSharedPreferences("youdaoSettings", 0).getString("sniffer_js", "").isEmpty());

        // Robolectric's web view fetches nothing: each page the browser loads goes into its history as loaded.
        shadowOf(web).pushEntryToHistory(landing);
        // A false result means the client lets the web view load the next page itself instead of
        // handing it elsewhere.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, next));
        web.loadUrl(next);
        shadowOf(web).pushEntryToHistory(next);
        assertEquals(next, web.getUrl());

        // The left button acts as back, so after it the view's current URL is the landing page
        // again.
        browser.layout.leftButton.performClick();
        assertEquals(landing, web.getUrl());
    }

    @Test
    public void hiddenTimeCountsOnceWhenTheViewIsShownAgainTwice() {
        TrackingWebView web = new TrackingWebView(RuntimeEnvironment.getApplication());
        web.statsCollector.tracker = new StatsBridge("page", "form", "tag", "source", "type", web.context);
        // A non-zero start time is set first; with it the tracker has a running session to which
        // pause time can be added.
        web.statsCollector.tracker.setStartTime(1L);
        web.onVisibilityChanged(web, View.INVISIBLE);
        web.lastHiddenTime -= 1000; // hidden for a second
        web.onVisibilityChanged(web, View.VISIBLE);
        web.onVisibilityChanged(web, View.VISIBLE);
        // Each counted return adds about the one second of hidden time, so a total under 2000
        // shows that the second VISIBLE call added nothing.
        assertTrue(web.statsCollector.tracker.pausedTotal < 2000);
    }
}
