package com.lanvarix.tinter.model.deploy;

public class Review {

    public static final Review DEFAULT = new Review();

    // In compliance with current app store regulations
    public boolean androidCensor;

    // Show advertisement
    public String showAd;

    // Current content review version
    public String androidPublishVer;

    /**
     * True only if androidCensor is set and androidPublishVer is exactly "2.0.9"; a null version
     * gives false.
     */
    public boolean isCensor() {
        return androidCensor && "2.0.9".equals(androidPublishVer);
    }

    public boolean isShowAd() {
        return "1".equals(showAd);
    }
}
