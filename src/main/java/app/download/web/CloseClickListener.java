/*
 * Click handler that finishes the activity behind the host layout's context; the cast requires
 * that context to be an Activity.
 */
package app.download.web;

import android.app.Activity;
import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    public final BrowserLayout host;

    public CloseClickListener(BrowserLayout host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        ((Activity) BrowserLayout.getHostContext(host)).finish();
    }
}
