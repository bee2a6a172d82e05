package com.synora.android.v1.instagram.vo;

import com.synora.android.v1.vo.StatusVoImpl;

import java.util.List;

/**
 * Holds one page of admirer records with StatusVoImpl status. It adds a status string, an image
 * URL and a cursor for requesting the following page.
 */
public class InstagramResultAdmirerVo extends StatusVoImpl {

    public String status;
    public String imageurl;
    public String cursor;
    public List<InstagramAdmirerVo> records;

    public String getCursor() {
        return cursor;
    }

    public String getImageurl() {
        return imageurl;
    }

    public List<InstagramAdmirerVo> getRecords() {
        return records;
    }

    public String getStatus() {
        return status;
    }
}
