/*
 * Drives tracking from page navigation events. Page starts and finishes stamp times and the
 * current URL into a StatsBridge tracker, and each finished page reports hover time and may inject
 * a stored script once. SSL errors become a dialog that can't be dismissed by touching outside it,
 * and its buttons receive the error handler. URL overrides either track APK links against the web
 * view's AppInfo or pass other URLs to AdBrowserUtils; all tracking is skipped while tracker is
 * null, which lasts until TrackingWebView.loadUrl attaches one.
 */
package app.download.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.common.data.util.AdBrowserUtils;
import app.ads.web.AppInfo;
import app.download.ads.tracking.AdDataTracker;
import ads.tracking.CertWarningStrings;
import ads.tracking.SslCertificateHelper;
import ads.tracking.SslDialogClickListener;
import ads.tracking.SslErrorDialogListener;
import ads.tracking.SslKeyListener;
import ads.tracking.SslProceedListener;

public class BrowserWebViewClient extends WebViewClient {
    /**
     * Attached by TrackingWebView.loadUrl, which gives the same tracker to the view's
     * ProgressChromeClient.
     */
    public StatsBridge tracker;
    /**
     * Cleared on every overridden navigation, so the next finished page can inject the script
     * again.
     */
    public boolean jsInjected = false;
    public boolean firstLoadReported = false;
    /**
     * Set by the first onPageStarted of a load and cleared on finish. Repeated starts before a
     * finish therefore record the end time only once.
     */
    public boolean pageStarted = false;

    public BrowserWebViewClient() {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!(view instanceof TrackingWebView)) {
            return;
        }

        long now = System.currentTimeMillis();
        this.pageStarted = false;
        if (this.tracker != null) {
            this.tracker.setHoverData(url);
            this.tracker.setStartTime(now);
            // The pause start time is stamped only on the first finished page this client sees.
            if (!this.firstLoadReported) {
                this.tracker.setPauseStartTime(now);
                this.firstLoadReported = true;
            }

            this.tracker.reportHoverTime();
            SharedPreferences preferences = view.getContext().getSharedPreferences("youdaoSettings", Context.MODE_PRIVATE);
            String snifferJs = preferences.getString("sniffer_js", "");
            // inject the stored sniffer script once per navigation
            if (!this.jsInjected && !TextUtils.isEmpty(snifferJs)) {
                this.jsInjected = true;
                view.loadUrl("javascript:" + snifferJs);
            }
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        long now = System.currentTimeMillis();
        if (!this.pageStarted && this.tracker != null) {
            this.tracker.setHoverData(url);
            this.pageStarted = true;
            this.tracker.setEndTime(now);
        }

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        SslCertificateHelper helper = new SslCertificateHelper();
        Context context = view.getContext();
        CertWarningStrings strings = CertWarningStrings.getInstance(context);
        error.getCertificate();
        // This method only builds listeners around the handler and never proceeds or cancels
        // itself. That decision is left to the cancel, key and continue listeners, while the check
        // button receives the error instead.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(strings.title);
        builder.setMessage(strings.message);
        builder.setNegativeButton(strings.cancelLabel, new SslDialogClickListener(helper, handler, context));
        builder.setOnKeyListener(new SslKeyListener(helper, handler, context));
        builder.setNeutralButton(strings.checkLabel, new SslErrorDialogListener(helper, context, strings, error)).setPositiveButton(strings.continueLabel, new SslProceedListener(helper, handler));
        helper.dialog = builder.create();
        // Touching outside can't dismiss the dialog, so a button or key event must settle the
        // handler.
        helper.dialog.setCanceledOnTouchOutside(false);
        helper.dialog.show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!(view instanceof TrackingWebView)) {
            return super.shouldOverrideUrlLoading(view, url);
        } else if (TextUtils.isEmpty(url)) {
            // Returning false lets the WebView handle an empty URL itself.
            return false;
        } else {
            this.jsInjected = false;
            AppInfo nativeResponse = ((TrackingWebView) view).getNativeResponse();
            // APK links are consumed and tracked only when the view has an AppInfo; without one,
            // the WebView loads them normally.
            if (AdBrowserUtils.isApkUrl(url, "0")) {
                if (nativeResponse == null) {
                    return false;
                } else {
                    AdDataTracker.getInstance().track(view.getContext(), url, nativeResponse);
                    return true;
                }
            } else {
                return AdBrowserUtils.handleUrl(view.getContext(), url, nativeResponse);
            }
        }
    }
}
