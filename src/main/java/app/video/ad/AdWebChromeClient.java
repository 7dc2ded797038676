/*
 * Holds the ad view it belongs to; every browser-chrome callback keeps WebChromeClient's default
 * behaviour.
 */
package app.video.ad;

import android.webkit.WebChromeClient;

/**
 * Chrome client of the end card web view.
 */
public class AdWebChromeClient extends WebChromeClient {
    public final VideoAdView view;

    public AdWebChromeClient(VideoAdView view) {
        this.view = view;
    }
}
