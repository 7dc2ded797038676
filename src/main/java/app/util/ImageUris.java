/*
 * Builds and tests URIs tagged with one of two custom schemes, one for images and one for SVG, so
 * that a path carries its kind; the other helpers wrap Uri parsing and file conversion.
 */
package app.util;

import android.net.Uri;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

public final class ImageUris {

    private static final String SCHEME_IMAGE = "graphic.image";
    private static final String SCHEME_SVG = "graphic.svg";

    static {
        Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
    }

    public static boolean isUriImage(final @Nullable Uri uri) {
        // A null URI, or one without a scheme, yields null, which never equals the constant, so
        // the result is false.
        final String scheme = uri == null ? null : uri.getScheme();
        return SCHEME_IMAGE.equals(scheme);
    }

    public static boolean isUriSvg(@Nullable Uri uri) {
        final String scheme = uri == null ? null : uri.getScheme();
        return SCHEME_SVG.equals(scheme);
    }

    /**
     * Null input maps to Uri.EMPTY instead of null, so callers always get a Uri.
     */
    public static @NonNull Uri parseUri(@Nullable String uri) {
        return uri == null ? Uri.EMPTY : Uri.parse(uri);
    }

    public static Uri fileToUri(File file) {
        return Uri.fromFile(file);
    }

    public static Uri svgUri(String path) {
        // isUriSvg checks only the scheme, so any URI built here is recognised by it whatever the
        // path.
        return new Uri.Builder().scheme(SCHEME_SVG).path(path).build();
    }

    public static Uri imageUri(String path) {
        return new Uri.Builder().scheme(SCHEME_IMAGE).path(path).build();
    }
}
