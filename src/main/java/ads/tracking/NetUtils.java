/*
 * Two small helpers. One decodes a response body as UTF-8 text, giving null for a missing response
 * or body. The other is a null check that either throws or logs, depending on the caller's
 * strictness.
 */
package ads.tracking;

import java.nio.charset.Charset;

import app.download.web.log.AdLogger;

/**
 * Response reading and argument checks.
 */
public final class NetUtils {
    private NetUtils() {
    }

    /** The body as UTF-8 text, or null when there is none. */
    public static String readBody(HttpResponse response) {
        if (response == null || response.body == null) {
            return null;
        }
        return new String(response.body, Charset.forName("UTF-8"));
    }

    /**
     * True when the reference is non-null. Otherwise it throws when strict, or logs the message and
     * returns false.
     */
    public static boolean check(Object reference, boolean strict, String message, String detail) {
        if (reference != null) {
            return true;
        }
        // Example: check(null, false, "ad is ", "null") logs "ad is null" and returns false; with
        // strict true it throws NullPointerException with that text.
        if (strict) {
            throw new NullPointerException(message + detail);
        }
        AdLogger.logError(message + detail);
        return false;
    }
}
