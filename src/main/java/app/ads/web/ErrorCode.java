/*
 * Negative int codes for ad failures: small ones for location, image and network errors, and the
 * -1300 range for video.
 */
package app.ads.web;

/**
 * Error codes of the ad SDK code. The video codes match the values VideoBroadcastReceiver switches
 * on.
 */
public enum ErrorCode {
    LOCATION_UNSPECIFIED(-1),
    LOCATION_DISABLED(-2),
    LOCATION_PROVIDER_DISABLED(-3),
    IMAGE_DOWNLOAD_FAILURE(-4),
    NETWORK_FAILURE(-5),
    ERROR_VIDEO_URL_NULL(-1300),
    ERROR_VIDEO_DOWNLOAD_FAIL(-1302),
    ERROR_VIDEO_PLAY_FAIL(-1303);

    /**
     * Fixed for each constant, independent of the ordinal.
     */
    public final int code;

    ErrorCode(int code) {
        this.code = code;
    }
}
