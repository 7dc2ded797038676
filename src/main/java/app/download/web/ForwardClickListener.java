/*
 * Click handler that moves the host layout's web view one page forward in its history, and does
 * nothing when no later page exists.
 */
package app.download.web;

import android.view.View;

public class ForwardClickListener implements View.OnClickListener {

    public final BrowserLayout host;

    public ForwardClickListener(BrowserLayout host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (BrowserLayout.getWebView(host).canGoForward()) {
            BrowserLayout.getWebView(host).goForward();
        }
    }
}
