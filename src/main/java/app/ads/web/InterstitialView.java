/*
 * A marker interface with only a nested, method-less listener type.
 */
package app.ads.web;

/**
 * The interstitial activity's view contract.
 */
public interface InterstitialView {
    interface Listener {
    }
}
