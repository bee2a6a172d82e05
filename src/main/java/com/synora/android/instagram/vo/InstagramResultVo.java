/*
 * Holds one page of user records with a paging cursor, follower and following counts, and a total
 * size, along with the inherited status fields.
 */
package com.synora.android.instagram.vo;

import com.synora.android.vo.StatusVoImpl;

import java.util.List;

public class InstagramResultVo extends StatusVoImpl {
    private String cursor;
    private List<InstagramUserVo> records;
    /**
     * Primitive counts default to 0 when they are never set, so a missing count looks the same as
     * a real zero.
     */
    private int followingCount;
    private int followerCount;
    /**
     * Package-private, unlike the other fields, and kept as a String, so any numeric use needs
     * parsing by the caller.
     */
    String totalSize;

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public List<InstagramUserVo> getRecords() {
        return records;
    }

    public void setRecords(List<InstagramUserVo> records) {
        this.records = records;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }
}
