/*
 * Static helpers that join any objects into text through a StringBuilder, adding each part with
 * StringBuilder.append(Object).
 */
package app.text;

import androidx.annotation.NonNull;

/**
 * String building shared by the app: joins and builders.
 */
public final class StringUtils {
    private StringUtils() {
    }

    @NonNull
    public static String concat(Object... parts) {
        // Starts from an empty builder, so passing no parts gives "".
        return append(new StringBuilder(), parts).toString();
    }

    /** Appends the parts to the builder. */
    @NonNull
    public static StringBuilder appendAll(@NonNull StringBuilder builder, Object... parts) {
        return append(builder, parts);
    }

    @NonNull
    public static StringBuilder builder(String start) {
        // String.valueOf turns a null start into the text "null", not into an empty builder.
        return new StringBuilder(String.valueOf(start));
    }

    @NonNull
    public static StringBuilder newBuilder(String start) {
        // Gives the same result as builder, and startBuilder below does too.
        return builder(start);
    }

    @NonNull
    public static StringBuilder startBuilder(String start) {
        return builder(start);
    }

    /** Appends the parts and gives the whole text. */
    @NonNull
    public static String wrap(@NonNull StringBuilder builder, Object... parts) {
        return append(builder, parts).toString();
    }

    private static StringBuilder append(StringBuilder builder, Object[] parts) {
        // Parts are added in array order, and a null part is written as "null". For example,
        // concat("a", null, 1) gives "anull1".
        for (Object part : parts) builder.append(part);
        return builder;
    }
}
