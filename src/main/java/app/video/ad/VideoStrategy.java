/*
 * A plain holder for bit flags; toString prints them in decimal, for example 96 when both bits are
 * set.
 */
package app.video.ad;

/**
 * How a video ad is loaded: bit 0x20 preloads the video (on Wi-Fi), bit 0x40 is always set by
 * VideoAd.
 */
public class VideoStrategy {
    public int flags;

    @Override
    public String toString() {
        return "VideoStrategy(flags=" + flags + ")";
    }
}
