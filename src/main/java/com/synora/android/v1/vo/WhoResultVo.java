/*
 * Holds one batch of WhoVo entries with a paging cursor, a delta count, a first-time flag and the
 * latest check timestamp.
 */
package com.synora.android.v1.vo;

import java.util.List;

public class WhoResultVo extends StatusVoImpl {

    public List<WhoVo> whos;
    public String cursor;
    public int deltaCount;
    public long latestCheckTimestamp;
    public boolean firstTime;

    public boolean isFirstTime() {
        return firstTime;
    }

    public String getCursor() {
        return cursor;
    }

    public int getDeltaCount() {
        return deltaCount;
    }

    public long getLatestCheckTimestamp() {
        return latestCheckTimestamp;
    }

    /**
     * The check timestamp is the only field here with a setter.
     */
    public void setLatestCheckTimestamp(long latestCheckTimestamp) {
        this.latestCheckTimestamp = latestCheckTimestamp;
    }

    public List<WhoVo> getWhos() {
        return whos;
    }
}
