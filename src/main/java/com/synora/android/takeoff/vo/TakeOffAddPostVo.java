package com.synora.android.takeoff.vo;

import com.google.gson.annotations.SerializedName;

/**
 * The add-post reply: the status the backend gives for the new post (200 when it was taken).
 */
public class TakeOffAddPostVo {

    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }
}
