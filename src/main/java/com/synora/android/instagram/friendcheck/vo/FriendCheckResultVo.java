package com.synora.android.instagram.friendcheck.vo;

import com.synora.android.v1.vo.StatusVoImpl;

import java.util.List;

/**
 * One page of the Instagram user search: the users found, each with its relationship, and the
 * cursor of the next page.
 */
public class FriendCheckResultVo extends StatusVoImpl {
    public String cursor;
    public List<FriendCheckVo> records;

    public String getCursor() {
        return cursor;
    }

    public List<FriendCheckVo> getRecords() {
        return records;
    }
}
