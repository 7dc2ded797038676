/*
 * Accumulates foreground time on the monotonic elapsedRealtime clock. resume stamps a start time;
 * pause adds the span since that stamp to foregroundTime and clears the stamp.
 */
package app.download.ads.util;

import android.os.SystemClock;

/**
 * Counts the time the landing-page browser is in the foreground.
 */
public final class SessionTracker {
    public static long resumedAt;
    public static long foregroundTime;

    private SessionTracker() {
    }

    public static synchronized void pause() {
        // Zero means not currently resumed, so a pause with no earlier resume, or a second pause
        // in a row, adds nothing.
        if (resumedAt != 0) {
            foregroundTime += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = 0;
        }
    }

    public static synchronized void resume() {
        // Calling resume twice restarts the span, and the time before the second call is not
        // counted.
        resumedAt = SystemClock.elapsedRealtime();
    }
}
