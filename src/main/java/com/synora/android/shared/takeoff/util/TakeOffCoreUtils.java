/*
 * Rounds a time to the nearest quarter hour, leaving seconds and milliseconds unchanged.
 */
package com.synora.android.shared.takeoff.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TakeOffCoreUtils {

    public static Date roundMinutes(Date date) {

        SimpleDateFormat sdf = new SimpleDateFormat("m");
        String currentMins = sdf.format(date);
        int currMin = Integer.parseInt(currentMins);
        int diff = 0;
        int mod = currMin % 15;
        // Minute 7 moves back 7 to :00, minute 8 moves forward 7 to :15, and minute 53 moves
        // forward 7 into the next hour.
        diff += (mod < 8) ? (-(mod)) : (15 - mod);

        return new Date(date.getTime() + (diff * 60000L));
    }
}
