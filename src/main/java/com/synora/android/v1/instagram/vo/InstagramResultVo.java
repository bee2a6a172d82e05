package com.synora.android.v1.instagram.vo;

import com.synora.android.v1.vo.StatusVoImpl;

import java.util.List;

/**
 * Holds one page of user records, such as the whitelist pages that InstaWhiteListAdapter.update
 * consumes. nextPageUrl is the link to the following page, and it is null when no page follows.
 */
public class InstagramResultVo extends StatusVoImpl {

    public String cursor;
    public String nextPageUrl;
    public List<InstagramUserVo> records;

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public String getCursor() {
        return cursor;
    }

    public List<InstagramUserVo> getRecords() {
        return records;
    }

}
