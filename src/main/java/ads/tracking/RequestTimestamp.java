/*
 * Gives the current wall-clock time as a decimal string of milliseconds since the epoch.
 */
package ads.tracking;

/**
 * The "z" value of an ad request: when it was made, in milliseconds.
 */
public final class RequestTimestamp {
    private RequestTimestamp() {
    }

    public static String now() {
        return String.valueOf(System.currentTimeMillis());
    }
}
