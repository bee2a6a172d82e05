/*
 * Holds daily follow and unfollow limits, the counts used so far and the time remaining, alongside
 * the status fields of StatusVoImpl. Only the two counters are guarded by the instance lock: their
 * getters, setters and the increment methods exclude one another, while limits and times are plain
 * unsynchronized fields.
 */
package com.synora.android.vo;

public class DailyLimitVo extends StatusVoImpl{
    private int followLimit;
    private int unfollowLimit;
    private int followCount;
    private int unfollowCount;
    private int followTimeRemaining;
    private int unfollowTimeRemaining;
    /**
     * The max limits have getters but no setters in this class, so nothing here moves them off 0.
     */
    private int maxFollowLimit;
    private int maxUnfollowLimit;

    public synchronized int getFollowCount() {
        return followCount;
    }

    public synchronized void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFollowTimeRemaining() {
        return followTimeRemaining;
    }

    public void setFollowTimeRemaining(int followTimeRemaining) {
        this.followTimeRemaining = followTimeRemaining;
    }

    public int getFollowLimit() {
        return followLimit;
    }

    public void setFollowLimit(int followLimit) {
        this.followLimit = followLimit;
    }

    public synchronized int getUnfollowCount() {
        return unfollowCount;
    }

    public synchronized void setUnfollowCount(int unfollowCount) {
        this.unfollowCount = unfollowCount;
    }

    public int getUnfollowLimit() {
        return unfollowLimit;
    }

    public void setUnfollowLimit(int unfollowLimit) {
        this.unfollowLimit = unfollowLimit;
    }

    public int getUnfollowTimeRemaining() {
        return unfollowTimeRemaining;
    }

    public void setUnfollowTimeRemaining(int unfollowTimeRemaining) {
        this.unfollowTimeRemaining = unfollowTimeRemaining;
    }

    public int getMaxFollowLimit() {
        return maxFollowLimit;
    }

    public int getMaxUnfollowLimit() {
        return maxUnfollowLimit;
    }

    /**
     * Increments and returns the new value under one lock, so two threads starting from 4 get 5
     * and 6, never 5 twice. No bound is checked here: the count is not compared with followLimit.
     */
    public synchronized int incrementGetFollowCount() {
        followCount++;
        return followCount;
    }

    public synchronized int incrementGetUnfollowCount() {
        unfollowCount++;
        return unfollowCount;
    }
}
