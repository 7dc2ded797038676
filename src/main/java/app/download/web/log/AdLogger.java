/*
 * Routes every ad-code message through one shared java.util.logging logger, choosing the level by
 * which method is called. Output and filtering are therefore controlled by configuring that single
 * logger.
 */
package app.download.web.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logging facade of the ad SDK code: everything goes to one java.util.logging logger.
 */
public final class AdLogger {
    /**
     * Logger.getLogger returns the same instance for a given name anywhere in the process, so
     * handlers or levels set elsewhere on this name apply here.
     */
    public static final Logger logger = Logger.getLogger("com.youdao.sdk");

    private AdLogger() {
    }

    public static void log(String message) {
        // FINEST and FINE are below the default INFO threshold, so these messages are dropped
        // unless the logger's level is lowered.
        logger.log(Level.FINEST, message);
    }

    public static void logDebug(String message) {
        logger.log(Level.FINE, message);
    }

    public static void info(String message) {
        logger.log(Level.INFO, message);
    }

    public static void logWarning(String message, Throwable throwable) {
        logger.log(Level.WARNING, message, throwable);
    }

    /**
     * The logError overloads and failure all log at WARNING; only error uses SEVERE.
     */
    public static void logError() {
        logger.log(Level.WARNING, "error");
    }

    public static void logError(String message) {
        logger.log(Level.WARNING, message);
    }

    public static void error(String message, Throwable throwable) {
        logger.log(Level.SEVERE, message, throwable);
    }

    public static void failure() {
        logger.log(Level.WARNING, "failure");
    }
}
