package com.synora.android.utils;

import com.synora.android.models.prescriptions.recentFollowUnfollow.PrescriptionRecentFollowUnfollow.Record;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Groups the recent follow/unfollow records by day for the sticky headers: each record gets the
 * start of its day as header id and "Today", "Yesterday" or the date as header title. A page that
 * continues the list is grouped the same way, so a day split across pages keeps one header.
 */
public class RecentFollowUnfollowListGeneratorUtil {

  public static List<Record> createWhoList(List<Record> records, Record lastShownRecord) {
    List<Record> whoList = new ArrayList<>();
    if (records == null) {
      return whoList;
    }
    for (Record record : records) {
      long dayStart = startOfDay(record.getTimestamp());
      record.setCustomLastHeaderTimestamp(dayStart);
      record.setCustomTimestampTitle(dayTitle(dayStart));
      record.setIsHeader(lastShownRecord == null || lastShownRecord.getCustomLastHeaderTimestamp() != dayStart);
      lastShownRecord = record;
      whoList.add(record);
    }
    return whoList;
  }

  private static long startOfDay(long timestamp) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timestamp);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTimeInMillis();
  }

  private static String dayTitle(long dayStart) {
    long today = startOfDay(System.currentTimeMillis());
    if (dayStart == today) {
      return "Today";
    }
    Calendar yesterday = Calendar.getInstance();
    yesterday.setTimeInMillis(today);
    yesterday.add(Calendar.DAY_OF_YEAR, -1);
    if (dayStart == yesterday.getTimeInMillis()) {
      return "Yesterday";
    }
    return new SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(dayStart);
  }
}
