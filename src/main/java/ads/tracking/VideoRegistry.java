/*
 * Process-wide registry of VideoAd objects by string key, created lazily by the synchronized
 * getInstance; the videos map itself is a plain HashMap with no locking of its own.
 */
package ads.tracking;

import app.video.ad.VideoAd;

import java.util.HashMap;

public class VideoRegistry {
    public static VideoRegistry instance = null;

    public HashMap<String, VideoAd> videos = new HashMap<>();

    public static synchronized VideoRegistry getInstance() {
        if (instance == null) {
            instance = new VideoRegistry();
        }
        return instance;
    }
}
