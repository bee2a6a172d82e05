/*
 * Shortens counts to leading digits plus a suffix, such as 4.2k, keeping at most one decimal digit
 * and truncating rather than rounding.
 */
package com.synora.android.shared.utils;

public class CountFormatter {

    /**
     * Returns circa (double precisioned) format of bigger numbers
     * Eg: This method returns 4.2k for 4200, 3m for 3000000
     */
    public static String getFormattedSuffixForCount(long count) {
        String suffixFormattedValue;
        boolean isNegative;
        if (count < 0) {
            isNegative = true;
            count = Math.abs(count);
        } else {
            isNegative = false;
        }
        String[] sufixes = {"", "", "", "k", "k", "k", "m", "m",
                "m", "G", "G", "G", "T", "T", "T", "P", "P", "P", "E", "E", "E"};

        String valInString = String.valueOf(count);
        if (count == 0) {
            suffixFormattedValue = "0";
        } else {
            // len is the digit count minus one and indexes the suffix table, and position + 1
            // leading digits are kept; for example, 45600 gives len 4, position 1 and "45".
            int len = valInString.length() - 1;
            int position = len % 3;
            suffixFormattedValue = valInString.substring(0, position + 1);
            if (len > 2 && (position == 0 || position == 1)) {
                // A decimal is added only when one or two leading digits are kept and the next
                // digit is not 0, so 45600 gives "45.6k", 4290 gives "4.2k" and 456000 gives
                // "456k".
                if (!valInString.substring(position + 1, position + 2).equalsIgnoreCase("0"))
                    suffixFormattedValue = suffixFormattedValue
                            + "."
                            + valInString.substring(position + 1,
                            position + 2);
            }
            suffixFormattedValue = suffixFormattedValue + sufixes[len];
        }

        return isNegative ? "-" + suffixFormattedValue : suffixFormattedValue;
    }

    /**
     * Returns circa format of bigger numbers, capped at 30k+
     */
    public static String getFormattedSuffixForFollowUnfollowCount(long count) {
        if (count >= 30000L) {
            // Example: 30000 and above all format as "30k+".
            return getFormattedSuffixForCount(30000L) + "+";
        } else {
            return getFormattedSuffixForCount(count);
        }
    }
}
