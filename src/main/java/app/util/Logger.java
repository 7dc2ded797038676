/*
 * Routes log calls to android.util.Log. The tag and message overloads pass the caller's own tag
 * through. The no-argument and Throwable forms log under one fixed tag, with a message naming the
 * calling class, method and line, taken from a fresh stack trace. The many named no-argument
 * variants differ only in level, debug or error.
 */
package app.util;

import android.util.Log;

/**
 * The app's log: a thin wrapper over {@link Log}. The no-argument calls mark a place the code passes through.
 */
public final class Logger {
    private static final String TAG = "Sketch";

    private Logger() {
    }

    public static void d(String tag, String message) {
        // String.valueOf logs a null message as the text null.
        Log.d(tag, String.valueOf(message));
    }

    public static void d() {
        debug();
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }

    public static void e() {
        error();
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void warn() {
        Log.w(TAG, caller());
    }

    public static void debug() {
        Log.d(TAG, caller());
    }

    public static void log() {
        debug();
    }

    public static void logDebug() {
        debug();
    }

    public static void logEvent() {
        debug();
    }

    public static void logParseTime() {
        debug();
    }

    public static void error() {
        Log.e(TAG, caller());
    }

    public static void logBoundsError() {
        error();
    }

    public static void logNumberError() {
        error();
    }

    public static void logMissingPayment() {
        error();
    }

    public static void log(Object o) {
        // A Throwable is logged at error level with its stack trace; anything else, null included,
        // is logged at debug level as its string form.
        if (o instanceof Throwable) {
            error((Throwable) o);
        } else {
            Log.d(TAG, String.valueOf(o));
        }
    }

    public static void error(Throwable t) {
        Log.e(TAG, caller(), t);
    }

    public static void logError(Throwable t) {
        error(t);
    }

    private static String caller() {
        // The trace starts inside this class, so frames are skipped until the first one outside
        // Logger; a call from Foo.bar through log() and then debug() yields Foo.bar:<line>.
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (StackTraceElement e : trace) {
            if (!e.getClassName().equals(Logger.class.getName())) {
                return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
            }
        }
        // Reached only if no frame lies outside Logger.
        return "";
    }
}
