/*
 * Action carrying one url, which Gson fills from the JSON key callbackUrl.
 */
package com.synora.android.v2.models.action;

import com.google.gson.annotations.SerializedName;

public class OpenPrescriptionsAction extends BaseAction {
    @SerializedName("callbackUrl")
    public String url;

    public String getUrl() {
        return url;
    }
}
