/*
 * Status-bar helpers for Android windows. Dark status-bar icons are set with the standard
 * light-status-bar flag, then with MIUI or Meizu window flags that are found by reflection, and
 * vendor failures are swallowed so a missing hidden API returns false. applyCutoutMode lets
 * content reach into display cutouts once insets exist, and DecorAttachListener calls it after
 * attach. getStatusBarHeight reads the system dimension through reflection, corrects it for large
 * screens or failure, and caches the pixel result in a static field so the lookup runs once per
 * process.
 */
package app.data;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import welmerio.util.WelmeRioUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class StatusBarUtils {

    public StatusBarUtils() {

    }

    /**
     * -1 means not computed; any other value, including 0, is returned from then on without
     * recomputing.
     */
    public static int statusBarHeight = -1;

    /**
     * -1 means unknown; once set, it drives the 25-unit fallback height in getStatusBarHeight.
     */
    public static float density = -1;

    public static int darkIconMethod;

    public static boolean isStatusBarTintSupported() {
        // KitKat or later, except devices whose manufacturer contains "essential", which also need
        // Android O.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (!DeviceUtils.manufacturer.contains("essential") || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    }

    /**
     * Always applies the standard flag first. The return value reports only whether the Meizu
     * fields existed and could be written, and it is false for a null window.
     */
    public static boolean setMeizuDarkIcon(Window window, boolean darkIcon) {
        if (window != null) {
            setLightStatusBar(window, darkIcon);
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The dark-icon bit is a static field, so it is read with a null receiver.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkIcon) {
                    // Sets or clears only that bit, leaving other Meizu flags as they were.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited params take effect only when written back to the window.
                window.setAttributes(lp);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Looks up the MIUI dark-mode flag by class name and calls setExtraFlags by reflection. Any
     * missing class, field or method ends in false.
     */
    public static boolean setMiuiDarkIcon(Window window, boolean darkIcon) {
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkIcon) {
                    // The second argument, darkModeFlag, bounds the change to that bit, and the
                    // first sets it.
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag); // only modify flag
                    // in statusBar
                } else {
                    // A first argument of 0 clears the same bit.
                    setExtraFlags.invoke(window, 0, darkModeFlag); // only modify flag in
                    // statusBar
                }
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.P)
    public static void applyCutoutMode(Window window, View decorView) {
        // Without insets (view not attached) or without a cutout, the window is left unchanged.
        if (decorView.getRootWindowInsets() == null || decorView.getRootWindowInsets()
                .getDisplayCutout() == null) {
            return;
        }
        WindowManager.LayoutParams attr = window.getAttributes();
        // Short-edges mode lets the window lay out into cutout areas on the short edges.
        attr.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(attr);
    }

    /**
     * Adds flag to old only if every bit of flag is already set on the decor view. If FULLSCREEN
     * is currently on, it is carried into the new value; otherwise old is returned unchanged.
     */
    public static int mergeVisibilityFlag(Window window, int old, int flag) {
        if ((window.getDecorView().getSystemUiVisibility() & flag) == flag) {
            return old | flag;
        }
        return old;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean setLightStatusBar(Window window, boolean darkIcon) {
        // Builds a whole new visibility value, either the light-status-bar flag or LAYOUT_STABLE,
        // and then carries over any of the five hide/fullscreen/immersive flags already in effect.
        // Every other flag on the decor view is dropped by the setSystemUiVisibility call.
        int visibility = darkIcon ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        visibility = mergeVisibilityFlag(window, visibility, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        visibility = mergeVisibilityFlag(window, visibility, View.SYSTEM_UI_FLAG_FULLSCREEN);
        visibility = mergeVisibilityFlag(window, visibility,
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        visibility = mergeVisibilityFlag(window, visibility, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        visibility = mergeVisibilityFlag(window, visibility, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        window.getDecorView().setSystemUiVisibility(visibility);
        // MIUI also needs its own flag, set in addition to the standard one.
        if (DeviceUtils.isMiui()) {
            setMiuiDarkIcon(window, darkIcon);
        }
        // Returns true on every path.
        return true;
    }

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight == -1) {
            try {
                Field field = null;
                Class<?> dimenClazz = Class.forName("com.android.internal.R$dimen");
                // The field is read through an instance of the internal R$dimen class.
                Object dimenObj = dimenClazz.newInstance();
                // The large-status-bar dimension is tried first on devices that report one. If it
                // is missing, the standard name is used.
                if (DeviceUtils.hasLargeStatusBar()) {
                    try {
                        field = dimenClazz.getField("status_bar_height_large");
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                if (field == null) {
                    field = dimenClazz.getField("status_bar_height");
                }
                if (field != null && dimenObj != null) {
                    // The field holds a resource id, which is converted to pixels for this
                    // context.
                    int resId = Integer.parseInt(field.get(dimenObj).toString());
                    statusBarHeight = context.getResources().getDimensionPixelSize(resId);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            // The large-screen check is computed once and cached
            boolean largeScreen;
            if (DeviceUtils.largeScreenChecked) {
                largeScreen = DeviceUtils.largeScreen;
            } else {
                DeviceUtils.largeScreen = (context.getResources().getConfiguration().screenLayout
                        & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
                DeviceUtils.largeScreenChecked = true;
                largeScreen = DeviceUtils.largeScreen;
            }
            // On large screens a height above the 25-unit dipToPx value is replaced by 0. If
            // reflection failed, statusBarHeight is still -1, so the else branch replaces it with
            // the 25-unit fallback.
            if (largeScreen && statusBarHeight > WelmeRioUtils.dipToPx(context, 25f)) {
                statusBarHeight = 0;
            } else if (statusBarHeight <= 0) {
                if (density == -1) {
                    statusBarHeight = WelmeRioUtils.dipToPx(context, 25f);
                } else {
                    // Rounds 25 times density to the nearest pixel; with density 2.0 this gives
                    // (int) 50.5 = 50.
                    statusBarHeight = (int) (density * 25.0F + 0.5F);
                }
            }
        }
        return statusBarHeight;
    }
}
