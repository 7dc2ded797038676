/*
 * A process-wide mutable holder; readers see the empty default until code assigns it.
 */
package app.util;

/** The distribution channel the app was built for, once known; empty until then. */
public final class ChannelHolder {
    public static String channel = "";

    private ChannelHolder() {
    }
}
