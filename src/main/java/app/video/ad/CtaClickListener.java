/*
 * Reads the shown ad through VideoAdView's static field, so a tap does nothing when no ad or no ad
 * response is loaded.
 */
package app.video.ad;

import android.view.View;

/**
 * The call-to-action button opens the ad's destination.
 */
public class CtaClickListener implements View.OnClickListener {
    public final VideoAdView view;

    public CtaClickListener(VideoAdView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (VideoAdView.videoAd != null && VideoAdView.videoAd.adResponse != null) {
            VideoAdView.videoAd.adResponse.handleClick(v);
        }
    }
}
