package com.synora.android.nearme.vo;

import com.synora.android.v1.vo.StatusVoImpl;

import java.util.List;

/**
 * One page of users near the account's location, with the cursor of the next page (null on the
 * last one).
 */
public class NearMeResultVo extends StatusVoImpl {

    private List<NearMeVo> records;
    private String cursor;

    public List<NearMeVo> getRecords() {
        return records;
    }

    public String getCursor() {
        return cursor;
    }
}
