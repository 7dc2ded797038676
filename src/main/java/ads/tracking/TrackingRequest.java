/*
 * Holds the listener that is given a fetched URL and its HttpResponse; the request keeps no other
 * state.
 */
package ads.tracking;

/**
 * A GET whose response goes to a listener.
 */
public class TrackingRequest {
    public interface TrackingRequestListener {
        void onScriptFetched(String url, HttpResponse response);
    }

    public final TrackingRequestListener listener;

    public TrackingRequest(TrackingRequestListener listener) {
        this.listener = listener;
    }
}
