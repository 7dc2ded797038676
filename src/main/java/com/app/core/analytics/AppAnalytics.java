package com.app.core.analytics;

/**
 * Guard called before an analytics event is sent. Umeng is configured by App at process start; until then
 * the SDK keeps the events itself, so nothing needs preparing here.
 */
public final class AppAnalytics {
    private AppAnalytics() {
    }

    public static void ensureInit() {
    }
}
