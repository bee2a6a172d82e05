package com.synora.android.myProfile.model;

import com.google.gson.annotations.SerializedName;
import com.synora.android.shared.model.media.Photo;
import com.synora.android.v2.models.action.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThirdPartyNetwork implements Serializable {
    /**
     * Stays an empty list when the JSON omits "accounts". An explicit null in the JSON still sets
     * it to null.
     */
    public List<Object> accounts = new ArrayList<>();
    public Photo bannerImage;

    @SerializedName("footerAction")
    public BaseAction footerAction;

    public Photo getBannerImage() {
        return bannerImage;
    }

    public BaseAction getFooterAction() {
        return footerAction;
    }

    public Detail getDetail() {
        return null;
    }

    public static class Detail implements Serializable {
    }
}
