/*
 * Wraps a list of CopyRecentFolloweresUserVo records, set through the constructor or setter and
 * read through getRecords; the reference is stored as given.
 */
package com.synora.android.twitter.copyfollowers.vo;

import java.util.List;

public class CopyRecentFolloweresVo {

	private List<CopyRecentFolloweresUserVo> records;
	
	public CopyRecentFolloweresVo(List<CopyRecentFolloweresUserVo> records) {
		this.records=records;
	}
	
	public List<CopyRecentFolloweresUserVo> getRecords() {
		return records;
	}
	public void setRecords(List<CopyRecentFolloweresUserVo> records) {
		this.records = records;
	}
}
