/*
 * Action carrying a ViralVideo, which Gson reads from the JSON key analyticsVideo rather than from
 * the field name.
 */
package com.synora.android.v2.models.action;

import com.google.gson.annotations.SerializedName;
import com.synora.android.v2.models.ViralVideo;

public class OpenViralVideoAction extends BaseAction {

    @SerializedName("analyticsVideo")
    public ViralVideo viralVideoData;

    public ViralVideo getViralVideoData() {
        return viralVideoData;
    }

}
