package com.lanvarix.tinter.model.deploy;

/**
 * Banner data; nothing here restricts type to the TYPE_ constants.
 */
public class Banner {

    /**
     * Jump to the mall
     */
    public static final String TYPE_MARKET = "market";

    /**
     * Can only open the browser
     */
    public static final String TYPE_APK = "apk";

    public String type;
    public String name;
    public String image;
    public String url;
    public String clickEventId;

    // If true, the application will handle the click event, otherwise it will react directly
    public boolean dispatch;
}
