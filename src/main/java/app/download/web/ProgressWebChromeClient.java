/*
 * Mirrors web page load progress on an activity. While the page loads, the title reads
 * "Loading..."; at 100 it switches to the page URL and the progress view is hidden. Any exception
 * is swallowed, so a failed UI update never escapes the web view callback.
 */
package app.download.web;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

public final class ProgressWebChromeClient extends ProgressChromeClient {
    public final Activity activity;
    public final View progressView;

    public ProgressWebChromeClient(Activity activity, View progressView) {
        this.activity = activity;
        this.progressView = progressView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        try {
            if (this.activity != null) {
                this.activity.setTitle("Loading...");
            }
            if (this.activity != null) {
                // Scaled by 100 to fit Activity.setProgress's 0 to 10000 range, so 45 percent
                // becomes 4500.
                this.activity.setProgress(newProgress * 100);
            }
            if (newProgress >= 100 && this.activity != null) {
                this.activity.setTitle(view.getUrl());
                if (this.progressView != null) {
                    this.progressView.setVisibility(View.INVISIBLE);
                }
            }
            super.onProgressChanged(view, newProgress);
        } catch (Exception ignored) {
        }
    }
}
