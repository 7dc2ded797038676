/*
 * Static helpers used across the app. The disk cache is one shared DiskCache, opened lazily under
 * a lock and reopened after it is closed. The bitmap helpers guard against null, recycled bitmaps
 * and running out of memory. The message helpers always toast on the application context, and the
 * link helpers start intents, logging rather than throwing when nothing handles them. Several
 * methods are plain aliases of one another.
 */
package app.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ads.tracking.DiskCache;
import app.util.Logger;
import welmerio.util.WelmeRioUtils;

/**
 * Static helpers shared by the app: bitmaps, images, toasts, hashing, streams and small device queries.
 */
public final class BitmapUtils {
    /** The byte cache of CacheReadTask and CacheWriteTask; opened by getDiskCache on first use. */
    public static DiskCache diskCache;

    private BitmapUtils() {
    }

    /** The byte cache, opened in the cache dir's "bytes" folder on first use; null when it can't be opened. */
    @Nullable
    public static synchronized DiskCache getDiskCache() {
        // Reopens when the previous cache was closed, not only on first use.
        if (diskCache == null || diskCache.isClosed()) {
            try {
                // On IOException the error is logged and the field keeps its previous value, which
                // is what gets returned.
                diskCache = DiskCache.open(WelmeRioUtils.getCacheSubDir("bytes"), 1, 1, 10 * 1024 * 1024);
            } catch (IOException e) {
                Logger.error(e);
            }
        }
        return diskCache;
    }

    /**
     * One shared Gson; instance and INSTANCE are the same object.
     */
    public static final class GsonHolder {
        public static final Gson instance = new Gson();
        public static final Gson INSTANCE = instance;
    }

    @NonNull
    public static RequestManager with(@NonNull Context context) {
        // A Glide request manager tied to the context's lifecycle.
        return Glide.with(context);
    }

    // ---- bitmaps

    public static boolean isRecycled(@Nullable Bitmap bitmap) {
        // True only for a bitmap that exists and has been recycled; null gives false.
        return bitmap != null && bitmap.isRecycled();
    }

    public static boolean isNullOrRecycled(@Nullable Bitmap bitmap) {
        // Unlike isRecycled, null counts as unusable here.
        return bitmap == null || bitmap.isRecycled();
    }

    public static void recycle(@Nullable Bitmap bitmap) {
        // A second call on the same bitmap does nothing.
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }

    public static void recycleBitmap(@Nullable Bitmap bitmap) {
        recycle(bitmap);
    }

    @Nullable
    public static Bitmap createBitmap(int width, int height, @NonNull Bitmap.Config config) {
        try {
            // Zero or negative sizes are raised to 1, so a 0 x 50 request gives a 1 x 50 bitmap;
            // running out of memory is logged and gives null.
            return Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), config);
        } catch (OutOfMemoryError e) {
            Logger.error(e);
            return null;
        }
    }

    @Nullable
    public static Bitmap decodeResource(@NonNull Resources res, int id) {
        // Null when the resource cannot be decoded as a bitmap.
        return BitmapFactory.decodeResource(res, id);
    }

    @Nullable
    public static Bitmap decodeBitmap(@NonNull Resources res, int id) {
        return decodeResource(res, id);
    }

    public static Bitmap loadBitmap(@NonNull Resources res, int id) {
        return decodeResource(res, id);
    }

    /** Writes the bitmap to the file; with recycle the bitmap is recycled afterwards. */
    public static boolean saveBitmap(@NonNull Bitmap bitmap, @NonNull File file,
                                     @NonNull Bitmap.CompressFormat format, int quality, boolean recycle) {
        FileOutputStream out = null;
        try {
            File parent = file.getParentFile();
            // Missing parent folders are created first.
            if (parent != null && !parent.exists()) parent.mkdirs();
            out = new FileOutputStream(file);
            // compress's own result is returned, so a false from it passes through.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            Logger.error(e);
            return false;
        } finally {
            // The stream is closed, and with recycle the bitmap is recycled, even when writing
            // fails.
            closeQuietly(out);
            if (recycle) recycle(bitmap);
        }
    }

    public static void detachFromParent(@Nullable View view) {
        // Only a ViewGroup parent can remove the view; any other parent is left alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static int dpToPx(@Nullable Context context, float dp) {
        return WelmeRioUtils.dipToPx(context, dp);
    }

    // ---- messages

    public static void showToast(@NonNull Context context, int resId) {
        // The application context keeps the toast from holding an activity.
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(@NonNull View view, int resId) {
        showToast(view.getContext(), resId);
    }

    public static void showToast(@NonNull Context context, CharSequence text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(@NonNull Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessage(@NonNull Context context, CharSequence text) {
        showToast(context, text);
    }

    /** Shows what went wrong, and logs it. */
    public static void showError(@NonNull Context context, @NonNull Throwable error) {
        Logger.error(error);
        String message = error.getMessage();
        // Falls back to the exception's class name when it has no message; a bare
        // NullPointerException shows "NullPointerException".
        showToast(context, TextUtils.isEmpty(message) ? error.getClass().getSimpleName() : message);
    }

    public static void handleError(@Nullable Context context, @NonNull Throwable error) {
        // Without a context there is nothing to show a toast on, so the error is only logged.
        if (context == null) {
            Logger.error(error);
        } else {
            showError(context, error);
        }
    }

    // ---- links and activities

    public static void openUrl(@NonNull Context context, @Nullable String url) {
        // A null or empty URL does nothing.
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Logger.error(e);
        }
    }

    /** Opens a deep link, in the given package when it is set. */
    public static void openActivity(@NonNull Context context, @NonNull String url, @Nullable String packageName,
                                    @Nullable Bundle extras, int requestCode, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!TextUtils.isEmpty(packageName)) intent.setPackage(packageName);
        if (extras != null) intent.putExtras(extras);
        // A new task is forced when asked for, or when the context is not an activity.
        if (newTask || !(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // A result is requested only for a non-negative code from an activity; otherwise the
            // start is plain.
            if (requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (RuntimeException e) {
            Logger.error(e);
        }
    }

    @NonNull
    public static String buildUrl(@NonNull String url, @Nullable Map<?, ?> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<?, ?> e : params.entrySet()) {
                // Null values are skipped, and the builder encodes keys and values as strings. For
                // example, {a: 1, b: null} on "/p" gives "/p?a=1".
                if (e.getValue() != null) builder.appendQueryParameter(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        return builder.build().toString();
    }

    // ---- device

    public static int getVersionCode(@NonNull Context context, @NonNull String packageName) {
        try {
            // -1 when the package is not installed.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** Devices from Android 10 on. */
    public static boolean isNewDevice() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q;
    }

    public static String getSystemProperty(String key, String def) {
        return WelmeRioUtils.getSystemProperty(key, def);
    }

    @NonNull
    public static List<String> getMissingPermissions(@NonNull Context context, @NonNull String[] permissions) {
        // Keeps the input's order; an empty result means every permission is granted.
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        return missing;
    }

    // ---- server events

    /** Notes what happened to a template (a click, a finished colouring). */
    public static void reportTemplateEvent(@NonNull String id, @NonNull String action) {
        // Only logs; no network call is made.
        Logger.d("TemplateEvent", id + " " + action);
    }

    public static void setState(@NonNull String id, @NonNull String state) {
        // Same as reportTemplateEvent, with the state as the action.
        reportTemplateEvent(id, state);
    }

    // ---- values and text

    @Nullable
    public static String uriToString(@Nullable Uri uri) {
        return uri == null ? null : uri.toString();
    }

    /** A comma-separated list of ids as a list that can grow; null gives an empty list. */
    @NonNull
    public static List<String> parseVectorIds(@Nullable String value) {
        if (TextUtils.isEmpty(value)) return new ArrayList<>();
        // No trimming is done: "a, b" gives "a" and " b", and split drops trailing empty parts, so
        // "a,b," gives two items.
        return new ArrayList<>(Arrays.asList(value.split(",")));
    }

    public static double toDouble(@Nullable Object value) {
        // Numbers convert directly, and other values are parsed from their text; null or
        // unparsable text gives 0. For example, "2.5" gives 2.5 and "abc" gives 0.
        if (value instanceof Number) return ((Number) value).doubleValue();
        try {
            return value == null ? 0 : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** MD5 in hex of the values joined. */
    @NonNull
    public static String hashOf(@NonNull Object[] values) {
        StringBuilder sb = new StringBuilder();
        // Values are joined with no separator, so {"ab", "c"} and {"a", "bc"} give the same hash.
        for (Object v : values) sb.append(v);
        return hashKeyForDisk(sb.toString());
    }

    @NonNull
    public static String hash(@NonNull Object[] values) {
        return hashOf(values);
    }

    @NonNull
    public static String hashKeyForDisk(@NonNull String key) {
        try {
            // The key's bytes are taken in the platform's default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
            StringBuilder sb = new StringBuilder();
            // Two lowercase hex digits per byte, so an MD5 digest gives 32 characters.
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Only if MD5 is unavailable does it fall back to the decimal String.hashCode.
            return String.valueOf(key.hashCode());
        }
    }

    // ---- streams

    public static void copyStream(@NonNull InputStream in, @NonNull OutputStream out) throws IOException {
        // Copies in 8 KiB chunks until the end of the stream; neither stream is closed or flushed
        // here.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
    }

    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable == null) return;
        try {
            // Close failures are ignored.
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
