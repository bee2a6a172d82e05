/*
 * Checks both count formatters: plain shortening with k and m suffixes, and the follow count that
 * caps at thirty thousand.
 */
package com.synora.android.shared.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CountFormatterTest {

    @Test
    public void shortensLargeCountsWithOneTruncatedDecimal() {
        assertEquals("0", CountFormatter.getFormattedSuffixForCount(0));
        assertEquals("999", CountFormatter.getFormattedSuffixForCount(999));
        // 4290 gives "4.2k", not "4.3k": the decimal is cut, not rounded.
        assertEquals("4.2k", CountFormatter.getFormattedSuffixForCount(4290));
        assertEquals("42k", CountFormatter.getFormattedSuffixForCount(42000));
        assertEquals("420k", CountFormatter.getFormattedSuffixForCount(420000));
        // A whole value drops its decimal: "3m", not "3.0m".
        assertEquals("3m", CountFormatter.getFormattedSuffixForCount(3000000));
        assertEquals("-4.2k", CountFormatter.getFormattedSuffixForCount(-4200));
    }

    @Test
    public void capsFollowCountsAtThirtyThousand() {
        // 29999 is 29.999k, truncated to "29.9k"; 30000 and above get the "30k+" cap.
        assertEquals("29.9k", CountFormatter.getFormattedSuffixForFollowUnfollowCount(29999));
        assertEquals("30k+", CountFormatter.getFormattedSuffixForFollowUnfollowCount(30000));
    }
}
