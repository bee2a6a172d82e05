/*
 * Value describing a shared web link: its address, title, domain and an optional preview image.
 * All fields are set once in the constructor and then only read.
 */
package com.synora.android.shared.publish.core.model;

import com.google.gson.annotations.SerializedName;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.util.StringUtil;

import java.io.Serializable;

public class Link implements Serializable {

    /**
     * Maps the upper-case JSON key "URL" onto this field; the other fields use their own names.
     */
    @SerializedName("URL")
    private String url;
    private String title;
    private String domain;
    private TakeOffTimeLineImagesVo image;

    public Link(String url, String title, String domain, TakeOffTimeLineImagesVo image) {
        this.url = url;
        this.title = title;
        this.domain = domain;
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDomain() {
        return domain;
    }

    public TakeOffTimeLineImagesVo getImage() {
        return image;
    }

    /**
     * True only when an image object exists and its high variant is non-empty by
     * StringUtil.isEmpty; an image without that variant counts as no image.
     */
    public boolean hasImage() {
        return image != null && !StringUtil.isEmpty(image.getHigh());
    }
}
