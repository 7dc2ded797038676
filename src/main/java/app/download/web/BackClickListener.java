/*
 * Click handler that moves the host layout's web view one page back in its history, and does
 * nothing when no earlier page exists.
 */
package app.download.web;

import android.view.View;

public class BackClickListener implements View.OnClickListener {
    public final BrowserLayout host;

    public BackClickListener(BrowserLayout host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (BrowserLayout.getWebView(host).canGoBack()) {
            BrowserLayout.getWebView(host).goBack();
        }
    }
}
