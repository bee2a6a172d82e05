/*
 * Holds one batch of WhoVo results plus paging and check data on top of StatusVoImpl: a cursor
 * string, a delta count, a first-time flag and a latest-check timestamp kept as a long. Every
 * field is a plain property with no validation.
 */
package com.synora.android.vo;

import com.synora.android.v1.vo.StatusVoImpl;
import com.synora.android.v1.vo.WhoVo;

import java.util.List;

public class WhoResultVo extends StatusVoImpl {
    private boolean firstTime;
    /**
     * The setter stores and the getter returns this same list reference, so changes made through
     * either side are shared.
     */
    private List<WhoVo> whos;
    private String cursor;
    private int deltaCount;
    private long latestCheckTimestamp;

    public boolean isFirstTime() {
        return firstTime;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public int getDeltaCount() {
        return deltaCount;
    }

    public void setDeltaCount(int deltaCount) {
        this.deltaCount = deltaCount;
    }

    public long getLatestCheckTimestamp() {
        return latestCheckTimestamp;
    }

    public void setLatestCheckTimestamp(long latestCheckTimestamp) {
        this.latestCheckTimestamp = latestCheckTimestamp;
    }

    public List<WhoVo> getWhos() {
        return whos;
    }

    public void setWhos(List<WhoVo> whos) {
        this.whos = whos;
    }
}
