/*
 * On every progress change of a TrackingWebView, stamps the current time as the shared tracker's
 * start time, once TrackingWebView.loadUrl has attached a tracker.
 */
package app.download.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient {
    public StatsBridge tracker;

    public ProgressChromeClient() {
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        if (view instanceof TrackingWebView) {
            long now = System.currentTimeMillis();
            if (this.tracker != null) {
                this.tracker.setStartTime(now);
            }
        }

    }
}
