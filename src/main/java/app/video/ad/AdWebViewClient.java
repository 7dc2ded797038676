/*
 * Intercepts every navigation in the end card web view. The tap is tracked and passed to the ad's
 * click handling, while the page itself never navigates.
 */
package app.video.ad;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A link tapped on the end card counts as an end-card click and opens the ad's destination.
 */
public class AdWebViewClient extends WebViewClient {
    public final VideoAdView view;

    public AdWebViewClient(VideoAdView view) {
        this.view = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        VideoAd videoAd = VideoAdView.videoAd;
        if (videoAd != null) {
            videoAd.sendEndcardClick();
            if (videoAd.adResponse != null) {
                videoAd.adResponse.handleClick(webView);
            }
        }
        // Returning true cancels the load in the web view, even when no ad is showing.
        return true;
    }
}
