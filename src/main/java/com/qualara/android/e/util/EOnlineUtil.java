package com.qualara.android.e.util;

import java.text.DecimalFormat;

/**
 * Additional util methods.
 */
public class EOnlineUtil {
    /**
     * Formats the given number as a String with commas separating thousands.
     * 
     * @param number
     *            The number to format
     * @return the formatted number
     */
    public static String formatWithCommas(int number) {
        // Uses the default locale's grouping separator, so 1234567 gives "1,234,567" in an English
        // locale. A negative number keeps its minus sign.
        final DecimalFormat decimalFormat = new DecimalFormat("###,###,###,###");
        return decimalFormat.format(number);
    }
}
