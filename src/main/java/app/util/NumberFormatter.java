/*
 * Formats numbers with grouping and two decimals, and formats cent amounts as whole units when
 * they divide evenly.
 */
package app.util;

import java.text.DecimalFormat;

public final class NumberFormatter {

    public static final DecimalFormat decimalFormat = new DecimalFormat(",##0.00");

    static {
        new DecimalFormat(",##0");
    }

    public static String formatDouble(double value) {
        return decimalFormat.format(value);
    }

    public static String formatCents(long value) {
        // For example, 123456 gives 1234.56 and prints 1,234.56, while 1200 gives exactly 12 and
        // prints 12.
        double units = value / 100d;
        final int integerValue = (int) units;
        if (Math.abs(units - integerValue) > 0f) {
            return decimalFormat.format(units);
        } else {
            return String.valueOf(integerValue);
        }
    }
}
