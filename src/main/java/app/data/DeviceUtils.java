/*
 * Holds static device facts. The manufacturer is read and lower-cased once, when the class loads.
 * The large-screen flag pair is filled in by other code, and MIUI detection is delegated to
 * RomUtils.
 */
package app.data;

import android.os.Build;

import java.util.Locale;

/**
 * Facts about the device that the status bar code needs.
 */
public final class DeviceUtils {
    /** The manufacturer in lower case. */
    public static final String manufacturer = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ROOT);
    /** Whether the screen is large; valid once largeScreenChecked. */
    public static boolean largeScreen;
    public static boolean largeScreenChecked;

    private DeviceUtils() {
    }

    public static boolean isMiui() {
        return RomUtils.isMiui();
    }

    /** Devices whose status bar is taller than the system reports. */
    public static boolean hasLargeStatusBar() {
        // This is a substring match on the lower-cased manufacturer, so any name containing the
        // word qualifies.
        return manufacturer.contains("essential");
    }
}
