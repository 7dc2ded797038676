/*
 * Static helpers for the ad click path: AppInfo.handleClick asks isApkUrl and then handleUrl where
 * a link should go, and recordDownload stores in preferences the URL an app was downloaded from.
 */
package app.common.data.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

import ads.tracking.NetworkUtils;
import app.ads.web.AppInfo;
import app.data.BitmapUtils;

/**
 * Landing-page link handling and download bookkeeping of the ad browser.
 */
public final class AdBrowserUtils {
    private AdBrowserUtils() {
    }

    /**
     * Delegates to BitmapUtils.dpToPx.
     */
    public static int dpToPx(Context context, float dp) {
        return BitmapUtils.dpToPx(context, dp);
    }

    /**
     * True for a link to an APK file, which the SDK downloads itself instead of loading. A link
     * whose "type" parameter equals pageType is a plain page.
     */
    public static boolean isApkUrl(String url, String pageType) {
        // Only the path is checked, ignoring case. For example, "/a/b.APK?type=1" with pageType
        // "0" is an APK link, while "?type=0" makes it a page; a missing type parameter never
        // matches.
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".apk")
                && !pageType.equals(uri.getQueryParameter("type"));
    }

    /**
     * Web links load in the browser (false). Other schemes (market, deep links) open in the app
     * that handles them; the browser never loads them (true).
     */
    public static boolean handleUrl(Context context, String url, AppInfo appInfo) {
        // A URL with no scheme gives null here and is treated as non-web.
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        // ActivityNotFoundException is ignored, so true is returned even when no app could open
        // the link.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // A new task, because the context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
        return true;
    }

    /** Remembers which URL an app package was downloaded from. */
    public static void recordDownload(Context context, String packageName, String url) {
        // Stored under "download_" plus the package name, so a later download of the same package
        // replaces it.
        NetworkUtils.putPreference(context, "download_" + packageName, url);
    }
}
