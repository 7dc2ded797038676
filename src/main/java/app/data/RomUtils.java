/*
 * Answers vendor-ROM questions in two ways. MIUI and EMUI count as present when their system
 * property is non-empty. Vivo, Meizu and Oppo are matched by a substring of the lower-cased
 * manufacturer. Two API-level checks decide whether the status bar can be made translucent or use
 * dark icons. The MIUI property is read once, when the class loads, into a mutable static field,
 * so isMiui reflects whatever that field holds.
 */
package app.data;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import welmerio.util.WelmeRioUtils;

/**
 * Which vendor ROM the device runs, from the build's manufacturer and the vendors' system properties.
 */
public final class RomUtils {
    /** The MIUI version name; empty off MIUI. */
    public static String systemProp = WelmeRioUtils.getSystemProperty("ro.miui.ui.version.name", "");

    private RomUtils() {
    }

    private static boolean madeBy(String name) {
        // The null check guards Build.MANUFACTURER. Lower-casing with the ROOT locale keeps the
        // result the same whatever language the device uses.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains(name);
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(systemProp);
    }

    public static boolean isVivo() {
        return madeBy("vivo");
    }

    public static boolean isMeizu() {
        return madeBy("meizu");
    }

    public static boolean isOppo() {
        return madeBy("oppo");
    }

    public static boolean isEmui() {
        // Unlike the MIUI property, the EMUI property is read anew on every call.
        return !TextUtils.isEmpty(WelmeRioUtils.getSystemProperty("ro.build.version.emui", ""));
    }

    /** Before KitKat the status bar can't be made translucent. */
    public static boolean isLegacyRom() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    /** Before Marshmallow only MIUI and Flyme can switch the status bar to dark icons. */
    public static boolean isDarkIconUnsupported() {
        // Dark icons are supported on Marshmallow and above, or on MIUI or Meizu below it, so this
        // is true only when all three conditions fail.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !isMiui() && !isMeizu();
    }

    /** Meizu's SmartBar, told by the build's own hasSmartBar(). */
    public static boolean hasSmartBar() {
        try {
            // Reflection looks for a static no-argument hasSmartBar on Build. A missing method, a
            // non-Boolean result or a null result all end in an exception caught below, and each
            // gives false.
            return (Boolean) Build.class.getMethod("hasSmartBar").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }
}
