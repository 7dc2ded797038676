/*
 * Closes the interstitial when the view this listener is attached to is clicked, by calling finish
 * on the activity captured at construction.
 */
package app.ads.web;

import android.view.View;

import com.youdao.sdk.nativeads.YouDaoInterstitialActivity;

public class CloseClickListener implements View.OnClickListener {
    public final YouDaoInterstitialActivity activity;

    public CloseClickListener(YouDaoInterstitialActivity youDaoInterstitialActivity) {
        this.activity = youDaoInterstitialActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.finish();
    }
}
