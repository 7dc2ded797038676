package app.ads.web;

/**
 * The owner of an AdController: told when the interstitial activity reports an event.
 */
public interface AdData {
    void onInterstitialEvent(AdController controller);
}
