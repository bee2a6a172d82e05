/*
 * Action carrying one url; the annotation keeps the JSON key url even if the field is renamed.
 */
package com.synora.android.v2.models.action;

import com.google.gson.annotations.SerializedName;

public class OpenQuickReportsAction extends BaseAction {
    @SerializedName("url")
    public String url;

    public String getUrl() {
        return url;
    }
}
