/*
 * Static helpers that locate the app's hashtag JSON file and snap timestamps to a quarter-hour
 * mark or a whole minute. getHashTagFile depends on getExternalDirectory, which returns the app's
 * private files directory only while external storage reports mounted or mounted read-only, and
 * null otherwise. roundMinutes and makeSecondsZero are independent of each other and can be
 * chained in either order.
 */
package com.synora.android.takeoff;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TakeOffUtils {
    public static final String HASH_TAG_URL = "https://s3.amazonaws.com/tagfire/hashtags/Synora_Hashtag.txt";
    private static final String UNIQUE_FILE_NAME = "synora_hashtag.json";

    /**
     * Base unit for the millisecond offsets that the date helpers add to Date.getTime().
     */
    static final long ONE_SECOND_IN_MILLIS=1000;//millisecs

    static final long ONE_MINUTE_IN_MILLIS=ONE_SECOND_IN_MILLIS * 60;//millisecs

    /**
     * Returns null whenever the directory lookup returns null, so callers must check before
     * opening the file.
     */
    public static File getHashTagFile(Context context) {
        File hashTagDir = getExternalDirectory(context);
        File file = null;
        if (hashTagDir != null) {
            file = new File(getExternalDirectory(context), "synora_hashtag.json");
        }
        return file;
    }

    public static File getExternalDirectory(Context context) {
        File dir = isExternalStorageReadable() ? context.getApplicationContext().getFilesDir() : null;
        return dir;
    }


    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /* Checks if external storage is available to at least read */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }

    /**
     * Buckets the minute of the hour: 0–9 goes back to :00, 10–24 to :15, 25–39 to :30, and 40–59
     * to :45, by adding a signed minute offset. Seconds and milliseconds are kept. For 10:52,
     * minToSet is 45 - 52 = -7, giving 10:45. For 10:12 it is +3, giving 10:15.
     */
    public static Date roundMinutes(Date date) {
        SimpleDateFormat sdfMin = new SimpleDateFormat("m");
        String currMin = sdfMin.format(date);
        int minToSet = 0;
        if (Integer.parseInt(currMin) < 10) {
            minToSet = ((Integer.parseInt(currMin) - 0) * (-1));
        } else if (Integer.parseInt(currMin) < 25) {
            minToSet = (15 - Integer.parseInt(currMin));
        } else if (Integer.parseInt(currMin) < 40) {
            minToSet = (30 - Integer.parseInt(currMin));
        } else if (Integer.parseInt(currMin) <= 59) {
            minToSet = (45 - Integer.parseInt(currMin));
        }
        return new Date(date.getTime() + minToSet * ONE_MINUTE_IN_MILLIS);
    }

    /**
     * Subtracts the seconds field but not the milliseconds, so 10:15:42.300 becomes 10:15:00.300.
     */
    public static Date makeSecondsZero(Date date) {
        SimpleDateFormat sdfSec= new SimpleDateFormat("s");
        String currSecs = sdfSec.format(date);
        return new Date(date.getTime() - Integer.parseInt(currSecs)*ONE_SECOND_IN_MILLIS);
    }
}
