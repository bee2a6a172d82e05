/*
 * Rounds a Date to the nearest quarter hour by shifting it whole minutes, leaving seconds and
 * milliseconds as they were.
 */
package com.synora.android.shared.publish.timeline.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TakeOffCoreUtils {

	public static Date roundMinutes(Date date) {
		SimpleDateFormat roundAtMinutes = new SimpleDateFormat("m");
		int minutes = Integer.parseInt(roundAtMinutes.format(date));
		int offset = minutes % 15;
		int roundedMinutes;

		// round to the nearest quarter hour
		if (offset < 8) {
			roundedMinutes = minutes - offset;
		}
		else {
			roundedMinutes = minutes + (15 - offset);
		}
		int delta = roundedMinutes - minutes;

		return new Date(date.getTime() + delta * 60 * 1000L);
	}
}
