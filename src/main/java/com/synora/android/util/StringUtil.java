/*
 * Two string helpers that accept null: an emptiness test that treats null and "" alike, and a
 * capitalizer.
 */
package com.synora.android.util;

public class StringUtil {

    public static boolean isEmpty(String inputValue) {
        if (inputValue == null || "".equals(inputValue)) {
            return true;
        }
        return false;
    }

    /**
     * Capitalizes only the first character of the whole string and lowercases the rest, so "hELLO
     * wORLD" becomes "Hello world"; null stays null.
     */
    public static String toCamelCase(String inputString) {
        String result = null;
        if (inputString == null) {
            result = null;
        } else {
            result ="";
            if (inputString.length() > 0) {
                result = inputString.substring(0, 1).toUpperCase();
            }
            if (inputString.length() > 1) {
                result += inputString.substring(1).toLowerCase();
            }
        }
        return result;
    }
}
