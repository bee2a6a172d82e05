/*
 * Turns a time-ordered list of items into a list with date headers between them, adding a header
 * wherever an item falls on a different calendar day from the item before it. Headers read "Today"
 * for items from local midnight onward and a short weekday-month-day label otherwise. Passing the
 * header that ended the previous page lets a following page continue without repeating that day's
 * header.
 */
package com.synora.android.util;

import com.synora.android.instagram.vo.InstaWhoHeader;
import com.synora.android.instagram.vo.InstaWhoVo;
import com.synora.android.shared.util.JUFUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InstaWhoUtil {

    public static List<InstaWhoVo> createWhoList(List<InstaWhoVo> whos, InstaWhoHeader lastWhoHeader) {
        List<InstaWhoVo> resultWhos = new ArrayList<InstaWhoVo>();

        long lastTimestamp = 0L;
        if (lastWhoHeader != null) {
            lastTimestamp = lastWhoHeader.getTimestamp();
        }

        if (whos != null && whos.size() > 0) {
            for (InstaWhoVo whoVo : whos) {
                long whoVoTimestamp = whoVo.getTimestamp();
                // With no previous header the first item always gets one; after that a header is
                // added only when the timestamp changes to another day, so items at 10:00 and
                // 09:00 on one day share a header and a third item from the day before gets its
                // own.
                if (lastWhoHeader == null
                        || lastTimestamp != whoVoTimestamp && !JUFUtil.isSameDay(lastTimestamp, whoVoTimestamp)) {
                    String title = "Today";
                    long todayStartInMillis = InstaWhoUtil.fetchTodayStartTimestamp();
                    // Timestamps later than now also count as today, since only the start of today
                    // is compared.
                    if (whoVoTimestamp < todayStartInMillis) {
                        // Formats in the device's default locale and time zone, giving labels such
                        // as "Mon, Jan 5".
                        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d");
                        title = dateFormat.format(new Date(whoVoTimestamp));
                    }
                    lastWhoHeader = createWhoHeader(title, whoVoTimestamp);
                    resultWhos.add(lastWhoHeader);
                }
                resultWhos.add(whoVo);
                lastTimestamp = whoVoTimestamp;
            }
        }

        return resultWhos;
    }

    /**
     * Returns local midnight of today by resetting hour, minute and second on a calendar set to
     * the current time.
     */
    private static long fetchTodayStartTimestamp() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        calendar.set(year, month, date, 0, 0, 0);
        long todayStartInMillis = calendar.getTimeInMillis();
        return todayStartInMillis;
    }

    private static InstaWhoHeader createWhoHeader(String title, long timestamp) {
        InstaWhoHeader whoHeader = new InstaWhoHeader();
        whoHeader.setTitle(title);
        whoHeader.setTimestamp(timestamp);
        return whoHeader;
    }
}
