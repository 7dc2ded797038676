// Stand-in for the YouDao SDK's landing-page browser activity (com.youdao.sdk.common.YouDaoBrowser): the screen that
// hosts the project's browser layout (app.download.web.BrowserLayout, which loads the Intent's "URL") and passes the
// page lifecycle to it.
package com.youdao.sdk.common;

import android.app.Activity;
import android.os.Bundle;

import ads.tracking.ReflectiveCall;
import app.download.web.BrowserLayout;
import app.download.web.log.AdLogger;

public class YouDaoBrowser extends Activity {

    /** Page lifecycle passed from the browser activity to its layout. */
    public interface a_2 {
        void onDestroy();

        void onPause();

        void onResume();
    }

    public BrowserLayout layout;
    public a_2 lifecycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new BrowserLayout(this);
        lifecycle = layout;
        setContentView(layout);
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycle.onPause();
        webViewCall("onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.onResume();
        webViewCall("onResume");
    }

    @Override
    protected void onDestroy() {
        lifecycle.onDestroy();
        super.onDestroy();
    }

    /** The web view's own pause and resume, called the way the SDK calls them. */
    private void webViewCall(String method) {
        try {
            new ReflectiveCall(BrowserLayout.getWebView(layout), method).invoke();
        } catch (Exception e) {
            AdLogger.logWarning("web view " + method + " failed", e);
        }
    }
}
