/*
 * Drops the seconds from a date by formatting its seconds field in the default time zone and
 * subtracting them, keeping milliseconds.
 */
package com.synora.android.shared.publish.core.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TakeOffUtils {

    public static Date makeSecondsZero(Date currentDate)
    {
        SimpleDateFormat simpleDateformay = new SimpleDateFormat("s");
        int seconds = Integer.parseInt(simpleDateformay.format(currentDate));
        return new Date(currentDate.getTime()-(seconds*1000L));
    }

}
