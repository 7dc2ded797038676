package app.ads.web;

import android.text.TextUtils;

import app.ads.mediation.InterstitialAdView;

public class ResponseHandler implements AdRequestHandler.ResponseListener {
    public final AdController adController;

    public ResponseHandler(AdController adController) {
        this.adController = adController;
    }

    /**
     * Order matters: the body and the ready state are set before listeners are drained, so each
     * onLoad call sees a loaded controller.
     */
    @Override // app.ads.web.AdRequestHandler.ResponseListener
    public void onResponse(AppInfo info) {
        this.adController.lastResponse = info;
        String extra = (String) info.nativeAd.getExtra("Html-Response-Body");
        // An empty or missing HTML body falls back to a "local:" key taken from the response.
        if (TextUtils.isEmpty(extra)) {
            extra = "local:" + info.getLocalKey();
        }
        adController.htmlBody = extra;
        this.adController.state = AdController.AdState.CUSTOM_EVENT_AD_READY;
        InterstitialAdView interstitialAdView = (InterstitialAdView) this.adController.getOwner();
        // Polling removes each listener, so each one is called at most once per response.
        while (!interstitialAdView.loadListeners.isEmpty()) {
            interstitialAdView.loadListeners.poll().onLoad(interstitialAdView);
        }
    }

    @Override // app.ads.web.AdRequestHandler.ResponseListener
    public void onEvent(ErrorCode errorCode) {
        // With no owner there are no listeners to reach, so the error is dropped.
        if (this.adController.owner != null) {
            InterstitialAdView interstitialAdView = (InterstitialAdView) this.adController.owner;
            while (!interstitialAdView.loadListeners.isEmpty()) {
                interstitialAdView.loadListeners.poll().onError(interstitialAdView, errorCode.code);
            }
        }
    }
}
