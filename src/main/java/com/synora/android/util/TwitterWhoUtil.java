/*
 * Builds a display list from WhoVo items, inserting a WhoHeader row before each item that starts a
 * new day. createWhoList walks the input once and carries the previous item's timestamp, starting
 * from the caller's last header. For each new header it gets the label from
 * fetchTodayStartTimestamp and the object from createWhoHeader. Each item is compared only with
 * the one before it, so unsorted input can repeat a day's header.
 */
package com.synora.android.util;

import com.synora.android.v1.vo.WhoHeader;
import com.synora.android.v1.vo.WhoVo;
import com.synora.android.shared.util.JUFUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TwitterWhoUtil {

    public static List<WhoVo> createWhoList(List<WhoVo> whos, WhoHeader lastWhoHeader) {

        List<WhoVo> resultWhos = new ArrayList<WhoVo>();
        long lastTimestamp = 0;
        if (lastWhoHeader != null)
            lastTimestamp = lastWhoHeader.getTimestamp();

        if (whos != null && whos.size() > 0) {
            for (WhoVo whoVo : whos) {
                long whoVoTimestamp = whoVo.getTimestamp();

                // Because && binds tighter than ||, a header is added when none exists yet, or
                // when the timestamp differs from the previous one and JUFUtil.isSameDay rejects
                // the pair. An identical timestamp never adds a header.
                if (lastWhoHeader == null || lastTimestamp != whoVoTimestamp && !JUFUtil.isSameDay(lastTimestamp, whoVoTimestamp)) {
                    long todayStartInMillis = fetchTodayStartTimestamp();
                    String title;
                    // Anything at or after local midnight today, including future times, is
                    // labelled Today. Older items get a default-locale weekday, month and day.
                    if (whoVoTimestamp < todayStartInMillis) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d");
                        title = dateFormat.format(new Date(whoVoTimestamp));
                    } else {
                        title = "Today";
                    }

                    WhoHeader whoHeader = createWhoHeader(title, whoVoTimestamp);
                    lastWhoHeader = whoHeader;
                    resultWhos.add(whoHeader);
                }
                resultWhos.add(whoVo);
                lastTimestamp = whoVoTimestamp;
            }
        }
        return resultWhos;
    }

    private static long fetchTodayStartTimestamp() {
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Only the date and time fields are set, so the millisecond field keeps its current value.
        // The result can therefore lie up to 999 ms after midnight.
        calendar.set(year, month, day, 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    private static WhoHeader createWhoHeader(String title, long timestamp) {
        WhoHeader whoHeader = new WhoHeader();
        whoHeader.setTitle(title);
        whoHeader.setTimestamp(timestamp);
        return whoHeader;
    }
}
