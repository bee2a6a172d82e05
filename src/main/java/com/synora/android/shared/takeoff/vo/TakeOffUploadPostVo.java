/*
 * Gson-bound response carrying one message, which defaults to non-null when the key is absent.
 */
package com.synora.android.shared.takeoff.vo;

import com.google.gson.annotations.SerializedName;

public class TakeOffUploadPostVo {

    public TakeOffUploadPostVo() {
    }

    @SerializedName("message")
    public String message = "";


}
