/*
 * A start-up hook whose start method does nothing, so calling it any number of times has no
 * effect.
 */
package app.sdk.common.startup.tasks;

/**
 * Start-up work the main screen runs once it opens. The app's SDKs are set up by App at process start, so
 * there is nothing left to defer here.
 */
public final class StartupTasks {
    private StartupTasks() {
    }

    public static void start() {
    }
}
