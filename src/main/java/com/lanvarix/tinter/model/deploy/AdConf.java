package com.lanvarix.tinter.model.deploy;

public class AdConf {

    /**
     * Shared instance holding the field defaults; its fields are public and mutable, so a change
     * here is seen by every user of DEFAULT.
     */
    public static final AdConf DEFAULT = new AdConf();

    /**
     * Both maps start null; their lookups take a default set to fall back on.
     */
    public AdKeys adKeys;
    public AdRatios adRatios;

    // Splash ad ratio
    public int showSplashAdPercent = 100;

    // Coloring finished interstitial ad ratio
    public int showColoringFinishedInsPercent;

    // Coloring exit interstitial ad ratio
    public int showColoringExitInsPercent;

    // Coloring enter interstitial ad ratio
    public int showColoringEnterInsPercent;

    // Show coloring groups unlock reward ad ratio
    public int showColoringUnlockRewardPercent;

    // Show coloring any unlock reward ad ratio
    public int showUnlockRewardPercent;

    // Show get hint any reward ad ratio
    public int showGetHintRewardPercent;

    // coloring template banner ad
    public int showColoringBannerPercent;

    // After enter coloring page how much time start to show coloring ad
    public int showInsAdDelaySecond = 90;

}
