/*
 * Keeps playback positions in a static, unsynchronized map keyed by CACHE_PREFIX followed by the
 * URL's cache key; saving the same URL again overwrites its earlier position.
 */
package ads.tracking;

import java.util.HashMap;
import java.util.Map;

public class PlayPositionStore {
    public static Map<String,Integer> positions = new HashMap<>();

    public static void savePosition(String url, int position) {
        // Readers must build the key the same way, prefix first, or they will miss the stored
        // entry.
        String key = new StringBuilder().append(CACHE_PREFIX)
                .append(NetworkUtils.getCacheKey(url)).toString();
        positions.put(key,position);
    }

    public final static String CACHE_PREFIX = "video_pos_";
}
