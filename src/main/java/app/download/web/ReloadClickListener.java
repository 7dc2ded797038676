/*
 * Click handler that reloads the page currently shown in the host layout's web view.
 */
package app.download.web;

import android.view.View;

public class ReloadClickListener implements View.OnClickListener {

    public final BrowserLayout host;

    public ReloadClickListener(BrowserLayout host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        BrowserLayout.getWebView(host).reload();
    }
}
