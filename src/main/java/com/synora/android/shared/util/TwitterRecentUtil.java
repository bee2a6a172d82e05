/*
 * Turns a list of WhoVo items into a sectioned list by inserting WhoHeader entries, titled "Today"
 * or with a short date, before an item whenever the day changes. Headers go into the same list as
 * the items. Passing the previous page's last header seeds the day comparison with its timestamp,
 * so the next page continues that section instead of repeating its header.
 */
package com.synora.android.shared.util;

import com.synora.android.v1.vo.WhoHeader;
import com.synora.android.v1.vo.WhoVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TwitterRecentUtil {

  public static List<WhoVo> createWhoList(List<WhoVo> lastWhoList, WhoHeader lastWhoHeader) {
    List<WhoVo> whoList = new ArrayList<>();

    long lastTimestamp = 0;

    if (null != lastWhoHeader)
      lastTimestamp = lastWhoHeader.getTimestamp();


    if (null != lastWhoList && lastWhoList.size() > 0) {


      for (WhoVo whoVo : lastWhoList) {
        long timeStamp = whoVo.getTimestamp();
        // A header is added for the first item when no prior header exists, or when the timestamp
        // differs from the previous one and JUFUtil.isSameDay reports different days.
        if ((null == lastWhoHeader) || (lastTimestamp != timeStamp && !JUFUtil.isSameDay(lastTimestamp,timeStamp))) {

          String sectionTitle = null;
          // Items before the start of today get a weekday, month and day title in the default
          // locale.
          if(timeStamp < fetchTodayStartTimestamp())
            sectionTitle = new SimpleDateFormat("EEE, MMM d").format(new Date(timeStamp));
          else sectionTitle = "Today";
          lastWhoHeader = createWhoHeader(sectionTitle,timeStamp);
          whoList.add(lastWhoHeader);

        }

        whoList.add(whoVo);

        lastTimestamp = timeStamp;

      }
    }

    return whoList;
  }

  // Midnight of the current day in the default time zone
  public static long fetchTodayStartTimestamp() {
    Calendar calendar = Calendar.getInstance();
    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
    return calendar.getTimeInMillis();
  }

  public static WhoHeader createWhoHeader(String title, long timeStamp) {
    WhoHeader whoHeader = new WhoHeader();
    whoHeader.setTitle(title);
    whoHeader.setTimestamp(timeStamp);
    return whoHeader;
  }

}
