/*
 * Maps each close-button corner to a fixed int, from 0 at top left to 3 at bottom right.
 */
package app.ads.web;

/**
 * Corner of the interstitial where the close button sits; value is what the interstitial activity
 * receives.
 */
public enum Anchor {
    TOP_LEFT(0),
    TOP_RIGHT(1),
    BOTTOM_LEFT(2),
    BOTTOM_RIGHT(3);

    /**
     * Set explicitly, so it does not depend on the constants' order.
     */
    public final int value;

    Anchor(int value) {
        this.value = value;
    }
}
