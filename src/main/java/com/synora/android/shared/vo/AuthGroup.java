/*
 * Serializable holder for a group's id, name, image URL, owner flag and permissions, set through
 * public fields; isOwner is a boxed Boolean and stays null when unset.
 */
package com.synora.android.shared.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuthGroup implements Serializable {

    public String authGroupId;
    public String name;
    public String imageUrl;
    public Boolean isOwner;

    @SerializedName("authGroupPermissions")
    public List<Object> authGroupPermissions = new ArrayList<>();

    public String getAuthGroupId() {
        return authGroupId;
    }


    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Boolean getIsOwner() {
        return isOwner;
    }
}
