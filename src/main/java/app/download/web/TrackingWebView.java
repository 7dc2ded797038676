/*
 * WebView that links itself to ad tracking. On the first load whose URL maps to an AppInfo in the
 * ResponseRepository, it starts a TrackingHelper, hands its tracker to the installed page and
 * chrome clients, and exposes it to page scripts as sniffer. Visibility changes add hidden
 * intervals to the tracker as paused time, and destroy reports hover time before dropping the
 * helper. The client setters keep the fields pointing at the installed clients whenever those
 * clients are of the tracking types.
 */
package app.download.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.ads.web.AppInfo;
import ads.tracking.ResponseRepository;
import ads.tracking.TrackingHelper;

public class TrackingWebView extends WebView {
    /**
     * Zero means no hidden interval is open.
     */
    public long lastHiddenTime;
    public TrackingHelper statsCollector;
    public ProgressChromeClient chromeClient;
    public BrowserWebViewClient viewClient;
    public AppInfo nativeResponse;
    public Context context;

    public TrackingWebView(Context context) {
        super(context);
        // Set before the clients are installed because the overridden setters use it for their
        // toast.
        this.context = context;
        this.statsCollector = new TrackingHelper();
        this.chromeClient = new ProgressChromeClient();
        this.viewClient = new BrowserWebViewClient();
        this.setWebViewClient(this.viewClient);
        this.setWebChromeClient(this.chromeClient);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Nulling the helper after reporting makes a second destroy, and any later visibility
        // changes, skip tracking.
        if (this.statsCollector != null) {
            if (this.statsCollector.tracker != null) {
                this.statsCollector.tracker.reportHoverTime();
            }

            this.statsCollector = null;
        }

    }

    public AppInfo getNativeResponse() {
        return this.nativeResponse;
    }

    @Override
    public void loadUrl(String url) {
        // The lookup runs only until an AppInfo is found. Later loads keep the first one and don't
        // rewire the tracker.
        if (this.nativeResponse == null) {
            this.nativeResponse = ResponseRepository.getInstance().getResponse(url);
            if (this.nativeResponse != null) {
                this.statsCollector.track(this.nativeResponse, this.context);
                this.chromeClient.tracker = this.statsCollector.tracker;
                this.viewClient.tracker = this.statsCollector.tracker;
                this.addJavascriptInterface(this.statsCollector.tracker, "sniffer");
            }
        }
        super.loadUrl(url);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Paused time is counted only after the tracker has a start time, which progress or page
        // finish sets. Example: hidden at 10000 ms and visible again at 13500 ms adds 3500. GONE
        // doesn't open an interval.
        if (this.statsCollector != null && this.statsCollector.tracker != null && this.statsCollector.tracker.getStartTime() != 0L) {
            if (visibility == INVISIBLE) {
                this.lastHiddenTime = System.currentTimeMillis();
            }

            if (visibility == VISIBLE && this.lastHiddenTime != 0L) {
                if (this.statsCollector != null) {
                    this.statsCollector.tracker.addPausedTime(System.currentTimeMillis() - this.lastHiddenTime);
                }
                this.lastHiddenTime = 0L;
            }
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        if (client instanceof ProgressChromeClient) {
            this.chromeClient = (ProgressChromeClient) client;
        } else {
            // The previous chromeClient stays referenced here, so a tracker attached later goes to
            // that client rather than the one installed.
            Toast.makeText(this.context, "WebChromeClient should extends YouDaoWebChromeClient", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        if (client instanceof BrowserWebViewClient) {
            this.viewClient = (BrowserWebViewClient) client;
        } else {
            Toast.makeText(this.context, "WebViewClient should extends YouDaoWebViewClient", Toast.LENGTH_LONG).show();
        }
    }
}
