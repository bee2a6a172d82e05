/*
 * Holds a list of inactive-user records and a cursor string, on top of the status fields inherited
 * from StatusVoImpl.
 */
package com.synora.android.v1.twitter.inactivefollowing.vo;

import com.synora.android.v1.vo.StatusVoImpl;

import java.util.List;

public class InactiveResultVo extends StatusVoImpl {
    public List<InactiveUserVo> records;
    public String cursor;

    public List<InactiveUserVo> getRecords() {
        return records;
    }

    public String getCursor() {
        return cursor;
    }
}
