package app.paint.core.util;

/**
 * Called right before each MobclickAgent event of the colouring screen. Nothing needs preparing.
 */
public final class AnalyticsHelper {
    private AnalyticsHelper() {
    }

    public static void prepare() {
    }
}
