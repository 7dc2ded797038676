/*
 * Pairs each native ad's data with the listener waiting for its images. put registers a listener,
 * and get hands it out once.
 */
package app.sdk.ads.nativead;

import java.util.Map;
import java.util.WeakHashMap;

import app.ads.web.AppInfo;
import app.ads.web.ErrorCode;

/**
 * Native ad bookkeeping: which listener waits for which ad's images.
 */
public final class AdManager {
    private AdManager() {
    }

    public interface Listener {
        void onLoaded(AppInfo adData);

        void onError(ErrorCode errorCode);
    }

    public static final class Registry {
        /**
         * With weak keys, an entry disappears once its AppInfo is no longer strongly reachable
         * elsewhere. Keys are matched by AppInfo's equals and hashCode.
         */
        public static final Map<AppInfo, Listener> listeners = new WeakHashMap<>();
        /**
         * Returned when no listener is registered, so callers can notify without a null check.
         */
        public static final Listener NO_OP = new Listener() {
            @Override
            public void onLoaded(AppInfo adData) {
            }

            @Override
            public void onError(ErrorCode errorCode) {
            }
        };

        private Registry() {
        }

        public static synchronized void put(AppInfo adData, Listener listener) {
            listeners.put(adData, listener);
        }

        /** The listener waiting for the ad, or one that ignores the call. */
        public static synchronized Listener get(AppInfo adData) {
            // Removing the entry means each listener is handed out at most once; a second get for
            // the same ad returns NO_OP.
            Listener listener = listeners.remove(adData);
            return listener == null ? NO_OP : listener;
        }
    }
}
