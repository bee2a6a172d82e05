/*
 * Gson model for a conversation label: id, name, owner, raw category string, count and platform
 * meta. getLabelCategory maps the raw category to an enum, and getLabelColorHexCode picks a colour
 * from the label name.
 */
package com.synora.android.v2.NavBarHome.mentions.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LabelObject implements Serializable{

    /**
     * NONSTATUS and OTHER have no serialized name. getLabelCategory returns them for a null
     * category and for an unmatched one.
     */
    public enum LabelCategory {

        @SerializedName("status")
        STATUS,

        @SerializedName("auth")
        AUTH,

        @SerializedName("read")
        READ,

        @SerializedName("assignedToMe")
        ASSIGNEDTOME,

        @SerializedName("unread")
        UNREAD,

        @SerializedName("custom")
        CUSTOM,

        NONSTATUS,

        OTHER,
    }

    public enum StatusCategory {
        OPEN,
        PENDING,
        CLOSED
    }

    public int id;

    public String name;

    public String userId;

    /**
     * Kept as a raw string, not a LabelCategory, so unknown values survive parsing and are sorted
     * out in getLabelCategory.
     */
    public String category;

    public String count;

    public LabelMeta meta;

    //MARK: - Accessors
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public String getCount() {
        return count;
    }

    /**
     * Matches the upper-cased category against constant names, not against the serialized names.
     * For example, "assignedToMe" becomes "ASSIGNEDTOME" and gives ASSIGNEDTOME, "foo" gives
     * OTHER, and null gives NONSTATUS.
     */
    public LabelCategory getLabelCategory() {
        if (null == category) return LabelCategory.NONSTATUS;
        try {
            return LabelCategory.valueOf(category.toUpperCase());
        } catch (IllegalArgumentException e) {
            return LabelCategory.OTHER;
        }
    }

    public LabelMeta getMeta() {
        return meta;
    }

    /**
     * Matches the name exactly and case-sensitively, so "open" gets 0. The name must be non-null,
     * since equals is called on it.
     */
    public int getLabelColorHexCode() {
        if (getName().equals("Open")) {
            return 0xFF18CF86;
        } else if (getName().equals("Pending")) {
            return 0xFFFFA033;
        } else if (getName().equals("Closed")) {
            return 0xFF1FB4F2;
        } else {
            return 0;
        }
    }
}
