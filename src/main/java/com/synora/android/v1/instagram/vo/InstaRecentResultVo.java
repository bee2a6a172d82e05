/*
 * Holds one page of recent-activity results on top of StatusVoImpl. It carries a paging cursor, a
 * first-time flag, the list of InstaRecentVo entries and the latest check timestamp, which is the
 * only field with a setter.
 */
package com.synora.android.v1.instagram.vo;

import com.synora.android.v1.vo.StatusVoImpl;

import java.util.List;

public class InstaRecentResultVo extends StatusVoImpl {
    public String cursor;
    public boolean firstTime;
    public List<InstaRecentVo> whos;
    public Long latestCheckTimestamp;

    public Long getLatestCheckTimestamp() {
        return latestCheckTimestamp;
    }

    public void setLatestCheckTimestamp(Long latestCheckTimestamp) {
        this.latestCheckTimestamp = latestCheckTimestamp;
    }

    public String getCursor() {
        return cursor;
    }

    public List<InstaRecentVo> getWhos() {
        return whos;
    }

    public boolean isFirstTime() {
        return firstTime;
    }

}
