package com.synora.android.v2.NavBarHome.view;

import com.synora.android.v2.models.ViralVideo;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the analytics-video call: the videos of the asked account that did well over the
 * last seven days. Gson leaves records null when the response omits it.
 */
public class ViralVideoData implements Serializable {

    public List<ViralVideo> records;

    public List<ViralVideo> getRecords() {
        return records;
    }
}
