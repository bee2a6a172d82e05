package com.synora.android.shared.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats timestamps (milliseconds since the epoch) for display and for analytics, in the device's
 * time zone unless said otherwise.
 */
public class DateUtil {

    public static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final String DATE_FORMAT = "d MMM\u2019yy";
    public static final String TIME_FORMAT_24_HOUR = "HH:mm";
    public static final String TIME_FORMAT_12_HOUR = "h:mm aa";

    /**
     * The UTC ISO-8601 form of the timestamp, e.g. "2024-03-01T09:30:00.000Z".
     */
    public static String getIsoString(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat(ISO_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timestamp));
    }

    /**
     * The time of day, in the 24-hour or 12-hour style the device is set to.
     */
    public static String getFormatTime(long timestamp, Context context) {
        String pattern = android.text.format.DateFormat.is24HourFormat(context)
                ? TIME_FORMAT_24_HOUR : TIME_FORMAT_12_HOUR;
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
    }

    /**
     * The day, e.g. "1 Mar’24".
     */
    public static String getDate(long timestamp) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date(timestamp));
    }

    /**
     * Day and time of a time sent by the server as a string: milliseconds, or a UTC ISO-8601 time
     * with or without milliseconds. A string that is none of these is returned as it is; null
     * gives "".
     */
    public static String getFormattedDate(String time) {
        if (time == null) {
            return "";
        }
        Date date = parseServerTime(time.trim());
        if (date == null) {
            return time;
        }
        return new SimpleDateFormat(DATE_FORMAT + ", " + TIME_FORMAT_12_HOUR, Locale.getDefault()).format(date);
    }

    private static Date parseServerTime(String time) {
        if (time.isEmpty()) {
            return null;
        }
        if (time.matches("\\d+")) {
            return new Date(Long.parseLong(time));
        }
        for (String pattern : new String[]{ISO_FORMAT, "yyyy-MM-dd'T'HH:mm:ss'Z'"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(time);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * Day label of a chat date separator: "Today", "Yesterday", or e.g. "Fri, Mar 1".
     */
    public static String getDateString(long timestamp) {
        long midnight = getMidnightTimestamp(timestamp);
        long todayMidnight = getMidnightTimestamp(System.currentTimeMillis());
        if (midnight == todayMidnight) {
            return "Today";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(todayMidnight);
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (midnight == yesterday.getTimeInMillis()) {
            return "Yesterday";
        }
        return new SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(new Date(timestamp));
    }

    /**
     * Day and month, e.g. "1 March".
     */
    public static String getDateMonthString(long timestamp) {
        return new SimpleDateFormat("d MMMM", Locale.getDefault()).format(new Date(timestamp));
    }

    /**
     * The start (00:00:00.000, device time zone) of the day the timestamp falls on.
     */
    public static long getMidnightTimestamp(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
