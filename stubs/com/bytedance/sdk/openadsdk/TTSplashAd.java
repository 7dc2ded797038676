// Stand-in for the CSJ ad SDK's TTSplashAd: a loaded splash ad and its view.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {

    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
