/*
 * Serializable holder for one account's daily follow and unfollow counts, limits and remaining
 * times, plus a flag for whether limits are shown. Only the two counts can be changed through
 * methods here.
 */
package com.synora.android.models;

import java.io.Serializable;

public class DailyStats implements Serializable {

	private String authUid;

	private boolean showLimit;

	private long followCount;
	private long followLimit;
	private long followTimeRemaining;

	private long unfollowCount;
	private long unfollowLimit;
	private long unfollowTimeRemaining;

	public long getUnfollowLimit() {
		return unfollowLimit;
	}

	public long getUnfollowTimeRemaining() {
		return unfollowTimeRemaining;
	}

	public long getFollowTimeRemaining() {
		return followTimeRemaining;
	}

	public long getFollowCount() {
		return followCount;
	}

	/**
	 * Lets the count be updated locally, for example after a follow, without rebuilding the
	 * object.
	 */
	public void setFollowCount(long followCount) {
		this.followCount = followCount;
	}

	public String getAuthUid() {
		return authUid;
	}

	public boolean getShowLimit() {
		return showLimit;
	}

	public long getFollowLimit() {
		return followLimit;
	}

	public long getUnfollowCount() {
		return unfollowCount;
	}

	public void setUnfollowCount(long unfollowCount) {
		this.unfollowCount = unfollowCount;
	}
}
