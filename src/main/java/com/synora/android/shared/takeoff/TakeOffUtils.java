package com.synora.android.shared.takeoff;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TakeOffUtils {

    /**
     * @param curr is the date stamp in the current time zone
     * @return date stamp is returned with seconds value to be zero
     */
    public static Date makeSecondsZero(final Date curr) {
        SimpleDateFormat secondsFormatter = new SimpleDateFormat("s");
        int seconds = Integer.parseInt(secondsFormatter.format(curr));
        // Subtracts only the seconds field, so milliseconds stay: 10:15:42.500 becomes
        // 10:15:00.500.
        Date dateWithZeroSeconds = new Date(curr.getTime() - seconds * 1000L);
        return dateWithZeroSeconds;
    }
}
