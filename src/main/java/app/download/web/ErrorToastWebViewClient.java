package app.download.web;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

public final class ErrorToastWebViewClient extends BrowserWebViewClient {
    public final Activity activity;
    public final View contentView;
    public final View errorView;

    public ErrorToastWebViewClient(Activity activity, View contentView, View errorView) {
        this.activity = activity;
        this.contentView = contentView;
        this.errorView = errorView;
    }

    /**
     * On a load error, the web view and content are hidden (4 is INVISIBLE, which keeps their
     * layout space) and the error view is shown (0 is VISIBLE).
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(activity, "Browser error: " + description, 0).show();
        if (view != null) {
            view.setVisibility(4);
        }
        if (contentView != null) {
            contentView.setVisibility(4);
        }
        if (errorView != null) {
            errorView.setVisibility(0);
        }
    }
}
