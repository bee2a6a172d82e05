/*
 * Holds daily follow and unfollow limits with running counts. The counts are read and changed
 * under the instance lock, while the limits are plain reads. Writes made directly to the public
 * fields do not take that lock.
 */
package com.synora.android.v1.vo;

public class DailyLimitVo extends StatusVoImpl {
  public int followLimit;
  public int followCount;
  public int unfollowLimit;
  public int unfollowCount;
  public int maxUnfollowLimit;
  public int maxFollowLimit;

  public synchronized int getFollowCount() {
    return followCount;
  }

  public int getFollowLimit() {
    return followLimit;
  }

  public synchronized int getUnfollowCount() {
    return unfollowCount;
  }

  public int getUnfollowLimit() {
    return unfollowLimit;
  }

  public int getMaxFollowLimit() {
    return maxFollowLimit;
  }

  public int getMaxUnfollowLimit() {
    return maxUnfollowLimit;
  }

  public synchronized int incrementGetFollowCount() {
    // Pre-increments and returns the new value: a count of 4 returns 5.
    ++followCount;
    return followCount;
  }

  public synchronized int incrementGetUnfollowCount() {
    ++unfollowCount;
    return unfollowCount;
  }

  public synchronized int decrementGetFollowCount() {
    // Has no lower bound, so decrementing 0 returns -1.
    --followCount;
    return followCount;
  }

  public synchronized int decrementGetUnfollowCount() {
    --unfollowCount;
    return unfollowCount;
  }
}
