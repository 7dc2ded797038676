/*
 * Keeps one lazily created, process-wide map from landing-page URL to its AppInfo, with every
 * access synchronized on the repository.
 */
package ads.tracking;

import java.util.HashMap;
import java.util.Map;

import app.ads.web.AppInfo;

/**
 * Ad responses by the landing-page URL they open, for the browser's tracking.
 */
public class ResponseRepository {
    public static ResponseRepository instance;
    public final Map<String, AppInfo> responses = new HashMap<>();

    public static synchronized ResponseRepository getInstance() {
        if (instance == null) {
            instance = new ResponseRepository();
        }
        return instance;
    }

    public synchronized void putResponse(String url, AppInfo info) {
        // A later response for the same URL replaces the earlier one, and getResponse returns null
        // for a URL never stored.
        responses.put(url, info);
    }

    public synchronized AppInfo getResponse(String url) {
        return responses.get(url);
    }
}
