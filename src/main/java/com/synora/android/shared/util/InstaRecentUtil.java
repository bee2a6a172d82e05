package com.synora.android.shared.util;

import com.synora.android.v1.instagram.vo.InstaRecentHeader;
import com.synora.android.v1.instagram.vo.InstaRecentVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InstaRecentUtil {

    /**
     * Inserts a day header before the first item and before each item on a different day from the
     * previous item, the Instagram twin of TwitterRecentUtil.createWhoList. Passing the previous
     * page's last header continues that day without repeating its header. A null or empty list
     * gives an empty list.
     */
    public static List<InstaRecentVo> createWhoRecent(List<InstaRecentVo> whos, InstaRecentHeader lastHeader) {
        List<InstaRecentVo> result = new ArrayList<>();

        long lastTimestamp = 0;
        if (lastHeader != null && lastHeader.getTimestamp() != null) {
            lastTimestamp = lastHeader.getTimestamp();
        }

        if (whos != null && whos.size() > 0) {
            for (InstaRecentVo recentVo : whos) {
                long timeStamp = recentVo.getTimestamp() != null ? recentVo.getTimestamp() : 0;
                if (lastHeader == null || (lastTimestamp != timeStamp && !JUFUtil.isSameDay(lastTimestamp, timeStamp))) {
                    String sectionTitle;
                    if (timeStamp < fetchTodayStartTimestamp()) {
                        sectionTitle = new SimpleDateFormat("EEE, MMM d").format(new Date(timeStamp));
                    } else {
                        sectionTitle = "Today";
                    }
                    lastHeader = createHeader(sectionTitle, timeStamp);
                    result.add(lastHeader);
                }
                result.add(recentVo);
                lastTimestamp = timeStamp;
            }
        }
        return result;
    }

    // Midnight of the current day in the default time zone
    public static long fetchTodayStartTimestamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static InstaRecentHeader createHeader(String title, long timeStamp) {
        InstaRecentHeader header = new InstaRecentHeader();
        header.setTitle(title);
        header.setTimestamp(timeStamp);
        return header;
    }
}
