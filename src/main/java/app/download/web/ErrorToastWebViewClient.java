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
     * On a load error, the web view and content are hidden (INVISIBLE keeps their layout space)
     * and the error view is shown.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Toast.makeText(activity, "Browser error: " + description, Toast.LENGTH_SHORT).show();
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.INVISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }
}
