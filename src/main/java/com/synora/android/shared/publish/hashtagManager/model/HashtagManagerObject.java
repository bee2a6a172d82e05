/*
 * Holds one hashtag group as Gson reads it from a server response: id, display name, hashtags,
 * creation timestamp and a color key string, plus a selection flag and an HMFolder.Color. The
 * color key becomes a constant by comparing it, ignoring case, with each constant's key, and BLUE
 * is the fallback when nothing matches.
 */
package com.synora.android.shared.publish.hashtagManager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HashtagManagerObject implements Serializable{

    @SerializedName("id")
    public String id;
    @SerializedName("displayName")
    public String displayName;
    @SerializedName("hashtags")
    public List<String> hashtags;
    @SerializedName("createdAtTimestamp")
    public String createdAtTimestamp;
    @SerializedName("color")
    public String color;
    /**
     * Starts false, including for objects Gson builds, because a no-arg constructor exists. Being
     * a boxed Boolean, it can still be set to null.
     */
    public Boolean isSelected = false;
    /**
     * Filled only by the four-argument constructor. getHmColor ignores this field and recomputes
     * the color from color on every call.
     */
    public HMFolder.Color hmColor;

    public HashtagManagerObject() {
    }

    public HashtagManagerObject(String id, String displayName, List<String> hashtags, String color) {
        this.id = id;
        this.displayName = displayName;
        this.hashtags = hashtags;
        this.color = color;
        this.hmColor = hmColorFromName(color);
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getHashtags() {
        return hashtags;
    }

    public String getCreatedAtTimestamp() {
        return createdAtTimestamp;
    }

    public String getColor() {
        return color;
    }

    /**
     * Returns null only when color is null. Text that matches no key, such as "red", falls through
     * to BLUE.
     */
    public HMFolder.Color getHmColor() {
        if (this.color == null)
            return null;
        if (HMFolder.Color.PINK.getName().equalsIgnoreCase(this.color)) {
            return HMFolder.Color.PINK;
        } else if (HMFolder.Color.GREEN.getName().equalsIgnoreCase(this.color)) {
            return HMFolder.Color.GREEN;
        } else if (HMFolder.Color.YELLOW.getName().equalsIgnoreCase(this.color)) {
            return HMFolder.Color.YELLOW;
        } else {
            return HMFolder.Color.BLUE;
        }
    }

    /**
     * Unlike getHmColor, this has no null check. equalsIgnoreCase is false for null, so a null
     * name yields BLUE.
     */
    public HMFolder.Color hmColorFromName(String color) {
        if (HMFolder.Color.PINK.getName().equalsIgnoreCase(color)) {
            return HMFolder.Color.PINK;
        } else if (HMFolder.Color.GREEN.getName().equalsIgnoreCase(color)) {
            return HMFolder.Color.GREEN;
        } else if (HMFolder.Color.YELLOW.getName().equalsIgnoreCase(color)) {
            return HMFolder.Color.YELLOW;
        } else {
            return HMFolder.Color.BLUE;
        }
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    /**
     * Appends a space after every tag, including the last one: ["#a", "#b"] gives "#a #b ".
     */
    public String getHashtagsText() {
        String hashtags = "";
        for(String hashtag: this.hashtags){
            hashtags = hashtags + hashtag + " ";
        }
        return hashtags;
    }
}
