package com.synora.android.twitter.copyfollowers.vo;

/**
 * An account whose followers were copied before.
 */
public class CopyRecentFolloweresUserVo {

	private String screenName;

	public String getScreenName() {
		return screenName;
	}
}
