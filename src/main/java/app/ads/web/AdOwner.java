/*
 * Callback for interstitial events relayed by AdReceiver for one AdController.
 */
package app.ads.web;

/**
 * The owner of an AdController: told when the interstitial activity reports an event.
 */
public interface AdOwner {
    void onInterstitialEvent(AdController controller);
}
