// Stand-in for the YouDao SDK's interstitial activity (com.youdao.sdk.nativeads.YouDaoInterstitialActivity): the
// launch call opens this screen with the ad's HTML (or, for a "local:" body, the ad's image through the project's
// InterstitialImageLoader), a close button in the given corner (the project's CloseClickListener), and reports show,
// click and dismiss as the local broadcasts the project's AdReceiver listens to.
package com.youdao.sdk.nativeads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import app.ads.web.ActivityHolder;
import app.ads.web.AdReceiver;
import app.ads.web.CloseClickListener;
import app.ads.web.InterstitialImageLoader;
import app.ads.web.InterstitialView;
import app.sdk.ads.nativead.ImageLoader;

import com.youdao.sdk.common.YouDaoBrowser;

public class YouDaoInterstitialActivity extends Activity {

    /** The interstitial activity on screen, if any. */
    public static Activity a;

    public WebView webView;
    public Button closeButton;
    public InterstitialView.Listener listener;
    public boolean shown;

    /** Opens the interstitial with the ad's HTML; the close button sits in the anchor's corner (0..3: TL, TR, BL, BR). */
    public static void a(Context context, String html, int width, int height, boolean paused, boolean visible,
                         boolean finished, boolean muted, int anchor, boolean loading, boolean captureTouch) {
        Intent intent = new Intent(context, YouDaoInterstitialActivity.class);
        intent.putExtra("html", html);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("closeVisible", visible);
        intent.putExtra("anchor", anchor);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static WebView a(YouDaoInterstitialActivity activity) {
        return activity.webView;
    }

    /** The bitmap as base64 PNG. */
    public String a(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a = this;
        listener = new ActivityHolder(this);
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                broadcast(AdReceiver.ACTION_CLICK);
                startActivity(new Intent(YouDaoInterstitialActivity.this, YouDaoBrowser.class).putExtra("URL", url));
                return true;
            }
        });
        root.addView(webView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        closeButton = new Button(this);
        closeButton.setText("X");
        closeButton.setOnClickListener(new CloseClickListener(this));
        closeButton.setVisibility(getIntent().getBooleanExtra("closeVisible", true) ? View.VISIBLE : View.GONE);
        int anchor = getIntent().getIntExtra("anchor", 0);
        int gravity = (anchor >= 2 ? Gravity.BOTTOM : Gravity.TOP) | (anchor % 2 == 1 ? Gravity.END : Gravity.START);
        root.addView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        setContentView(root);
        String html = getIntent().getStringExtra("html");
        if (html != null && html.startsWith("local:")) {
            String imageKey = html.substring("local:".length());
            ImageLoader.load(Collections.singletonList(imageKey), new InterstitialImageLoader(this, imageKey));
        } else {
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!shown) {
            shown = true;
            broadcast(AdReceiver.ACTION_SHOW);
        }
    }

    @Override
    protected void onDestroy() {
        if (a == this) {
            a = null;
        }
        broadcast(AdReceiver.ACTION_DISMISS);
        super.onDestroy();
    }

    public void broadcast(String action) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }
}
