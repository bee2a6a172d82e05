/*
 * Holds one page of results for the "who" lookup: the matched entries, a cursor for the next page,
 * and bookkeeping for incremental checks, along with the inherited status fields.
 */
package com.synora.android.instagram.vo;

import com.synora.android.v1.vo.StatusVoImpl;

import java.util.List;

public class InstaWhoResultVo extends StatusVoImpl {

	/**
	 * An opaque paging token, kept as given and handed back unchanged.
	 */
	private String cursor;
	/**
	 * A boxed Long, so null can mean no earlier check was recorded.
	 */
	private Long latestCheckTimestamp;

	private List<InstaWhoVo> whos;
	/**
	 * Primitive fields default to 0 and false when they are never set.
	 */
	private int deltaCount;
	private boolean firstTime;

	public Long getLatestCheckTimestamp() {
		return latestCheckTimestamp;
	}

	public void setLatestCheckTimestamp(Long latestCheckTimestamp) {
		this.latestCheckTimestamp = latestCheckTimestamp;
	}

	public String getCursor() {
		return cursor;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

	public List<InstaWhoVo> getWhos() {
		return whos;
	}

	public void setWhos(List<InstaWhoVo> whos) {
		this.whos = whos;
	}

	public int getDeltaCount() {
		return deltaCount;
	}

	public void setDeltaCount(int deltaCount) {
		this.deltaCount = deltaCount;
	}

    public boolean isFirstTime() {
        return firstTime;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }
}
