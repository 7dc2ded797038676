/*
 * Builds a full-screen in-app browser: a vertical root holds a relative container, with a toolbar
 * of back, forward, refresh and close buttons at the bottom and a TrackingWebView above it. The
 * constructor sets up the web view, installs its clients, and then loads the URL taken from the
 * hosting Activity's intent, so the context must be that Activity. The lifecycle callbacks pause
 * and resume cookie syncing and the session tracker, and destroy tears down the web view. All
 * button sizes and margins come from the shared density factor and the display width.
 */
package app.download.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.common.data.util.AdBrowserUtils;
import ads.tracking.ToolbarIcon;
import app.download.ads.util.SessionTracker;

import com.youdao.sdk.common.YouDaoBrowser;

public class BrowserLayout extends LinearLayout implements YouDaoBrowser.a_2 {
    /**
     * Scale factor shared by every instance. Sizes are multiplied by it before dpToPx, e.g. 12 *
     * 2.0 = 24 for buttons and 24 * 2.0 = 48 for the toolbar height, so changing it affects every
     * layout built afterwards.
     */
    public static float density = 2.0F;
    public Button leftButton;
    public Button rightButton;
    public Button refreshButton;
    public Button closeButton;
    public TrackingWebView webView;
    public Context context;

    public BrowserLayout(Context context) {
        super(context);
        this.context = context;
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(rootParams);
        this.setOrientation(VERTICAL);
        RelativeLayout container = new RelativeLayout(context);
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerParams);
        this.addView(container);
        container.addView(this.createToolbar(context));
        this.webView = new TrackingWebView(context);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // keep the web view above the toolbar, which has id 1
        webViewParams.addRule(RelativeLayout.ABOVE, 1);
        this.webView.setLayoutParams(webViewParams);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        container.addView(this.webView);
        // The context must be an Activity, or this cast throws ClassCastException. The URL is null
        // when the intent has no URL extra.
        Activity activity = (Activity) context;
        String url = activity.getIntent().getStringExtra("URL");
        TrackingWebView view = this.webView;
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        // The clients are replaced before loadUrl because TrackingWebView.loadUrl hands the
        // tracker to whichever clients it holds at that moment. Its setters keep a new client as
        // that target only if it extends BrowserWebViewClient or ProgressChromeClient; otherwise
        // they show a toast.
        view.setWebViewClient(new ErrorToastWebViewClient(activity, null, null));
        view.setWebChromeClient(new ProgressWebChromeClient(activity, null));
        view.loadUrl(url);
        // createInstance must run before any getInstance call, including the ones in onPause and
        // onResume.
        CookieSyncManager.createInstance(this.context);
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onDestroy() {
        // Destroying the TrackingWebView also makes it report hover time through its tracker.
        if (this.webView != null) {
            this.webView.destroy();
        }

    }

    @Override
    public void onPause() {
        CookieSyncManager.getInstance().stopSync();
        SessionTracker.pause();
    }

    @Override
    public void onResume() {
        CookieSyncManager.getInstance().startSync();
        SessionTracker.resume();
    }

    /**
     * Recomputes the four button margins from the current display width and writes them into the
     * buttons' existing LayoutParams. It assumes createToolbar has already created the buttons.
     */
    public void updateButtonMargins() {
        WindowManager windowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int buttonSize = AdBrowserUtils.dpToPx(this.getContext(), 12.0F * density);
        // outer margin is 11.6% of the width, the rest is split evenly between the buttons
        int sideMargin = (int) ((double) widthPixels * 0.116D);
        // Example with width 1080 and buttonSize 72: sideMargin is (int) 125.28 = 125, and gap is
        // (1080 - 250 - 288) / 3 = 180, which leaves 127 px on the right. When the two side
        // margins plus four buttons exceed the width, gap becomes negative.
        int gap = (widthPixels - sideMargin * 2 - buttonSize * 4) / 3;
        LayoutParams leftParams = (LayoutParams) this.leftButton.getLayoutParams();
        LayoutParams rightParams = (LayoutParams) this.rightButton.getLayoutParams();
        LayoutParams refreshParams = (LayoutParams) this.refreshButton.getLayoutParams();
        LayoutParams closeParams = (LayoutParams) this.closeButton.getLayoutParams();
        leftParams.setMargins(sideMargin, 0, 0, 0);
        rightParams.setMargins(gap, 0, 0, 0);
        refreshParams.setMargins(gap, 0, 0, 0);
        closeParams.setMargins(gap, 0, 0, 0);
    }

    public LinearLayout createToolbar(Context context) {
        LinearLayout toolbar = new LinearLayout(context);
        // The web view's ABOVE rule refers to id 1, so changing this id means changing that rule
        // too.
        toolbar.setId(1);
        int toolbarHeight = AdBrowserUtils.dpToPx(this.getContext(), 24.0F * density);
        RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, toolbarHeight);
        // Pinned to the bottom of the container, with a height of 24 * density units converted by
        // dpToPx.
        toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        toolbar.setLayoutParams(toolbarParams);
        toolbar.setBackgroundDrawable(ToolbarIcon.BACKGROUND.getDrawable(context));
        WindowManager windowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int buttonSize = AdBrowserUtils.dpToPx(this.getContext(), 12.0F * density);
        int sideMargin = (int) ((double) widthPixels * 0.116D);
        int gap = (widthPixels - sideMargin * 2 - buttonSize * 4) / 3;
        // Only the first button gets the side margin. Each following button is offset by gap from
        // the one before it, because the toolbar lays its children out horizontally.
        this.leftButton = this.createToolbarButton(ToolbarIcon.LEFT_ARROW.getDrawable(context), sideMargin);
        this.rightButton = this.createToolbarButton(ToolbarIcon.RIGHT_ARROW.getDrawable(context), gap);
        this.refreshButton = this.createToolbarButton(ToolbarIcon.REFRESH.getDrawable(context), gap);
        this.closeButton = this.createToolbarButton(ToolbarIcon.CLOSE.getDrawable(context), gap);
        toolbar.addView(this.leftButton);
        toolbar.addView(this.rightButton);
        toolbar.addView(this.refreshButton);
        toolbar.addView(this.closeButton);
        // Each listener receives this layout rather than the button that was clicked.
        this.leftButton.setOnClickListener(new BackClickListener(this));
        this.rightButton.setOnClickListener(new ForwardClickListener(this));
        this.refreshButton.setOnClickListener(new ReloadClickListener(this));
        this.closeButton.setOnClickListener(new CloseClickListener(this));
        return toolbar;
    }

    /**
     * Creates a square button of 12 * density units, centered vertically in the toolbar, with a
     * left margin only.
     */
    public final Button createToolbarButton(Drawable drawable, int leftMargin) {
        Button button = new Button(this.context);
        int buttonSize = AdBrowserUtils.dpToPx(this.getContext(), 12.0F * density);
        LayoutParams params = new LayoutParams(buttonSize, buttonSize);
        params.setMargins(leftMargin, 0, 0, 0);
        params.gravity = Gravity.CENTER_VERTICAL;
        button.setLayoutParams(params);
        button.setBackgroundDrawable(drawable);
        return button;
    }

    /**
     * Returns the context given to the constructor, which is the Activity rather than an
     * application context.
     */
    public static Context getHostContext(BrowserLayout layout) {
        return layout.context;
    }

    public static TrackingWebView getWebView(BrowserLayout layout) {
        return layout.webView;
    }

    public void setHasSubmitHoverTime(boolean hasSubmitHoverTime) {
    }
}
