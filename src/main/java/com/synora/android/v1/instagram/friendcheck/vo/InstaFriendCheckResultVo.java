/*
 * Carries friend-check results as a list of records and a cursor string, alongside the status
 * fields StatusVoImpl supplies.
 */
package com.synora.android.v1.instagram.friendcheck.vo;

import com.synora.android.v1.vo.StatusVoImpl;

import java.util.List;

public class InstaFriendCheckResultVo extends StatusVoImpl {
    public String cursor;
    public List<InstaFriendCheckVo> records;

    public String getCursor() {
        return cursor;
    }

    public List<InstaFriendCheckVo> getRecords() {
        return records;
    }
}
