/*
 * Holds one page of friendship records plus the cursor for the next page, along with the status
 * fields inherited from StatusVoImpl.
 */
package com.synora.android.v1.twitter.vo;

import com.synora.android.v1.vo.StatusVoImpl;

import java.util.List;

public class UserFriendshipResultVo extends StatusVoImpl {

    public List<UserFriendshipVo> records;

    public String cursor;

    public String getCursor() {
        return cursor;
    }

    public List<UserFriendshipVo> getRecords() {
        return records;
    }

}
