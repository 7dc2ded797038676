/*
 * Binds an interstitial activity, held in a final field, to the InterstitialView listener
 * interface, and declares no methods.
 */
package app.ads.web;

import com.youdao.sdk.nativeads.YouDaoInterstitialActivity;

public class ActivityHolder implements InterstitialView.Listener {
    public final YouDaoInterstitialActivity activity;

    public ActivityHolder(YouDaoInterstitialActivity youDaoInterstitialActivity) {
        this.activity = youDaoInterstitialActivity;
    }
}
