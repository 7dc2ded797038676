/*
 * Formats the current time with a pattern, caching one SimpleDateFormat per pattern string,
 * created in the default locale on first use.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public final class DateFormatter {

    public static ConcurrentHashMap<String, SimpleDateFormat> formatCache = new ConcurrentHashMap<>(3);

    public static String format(String format) {
        final Date now = new Date();
        SimpleDateFormat dateFormat = formatCache.get(format);
        // Two threads may both miss the cache and each build a formatter; the later put replaces
        // the earlier, and both format identically.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat(format, Locale.getDefault());
            formatCache.put(format, dateFormat);
        }

        // SimpleDateFormat is not thread-safe, so callers sharing one pattern take turns.
        synchronized (dateFormat) {
            return dateFormat.format(now);
        }
    }
}
