/*
 * Gson model for one social-media conversation, read from JSON, with a six-way conversation type,
 * its third-party user, label ids and a message. isSelected is the one flag that can be set
 * locally after parsing, and labelIds can be replaced through its setter.
 */
package com.synora.android.v2.NavBarHome.mentions.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ConversationObject implements Serializable{

    /**
     * Gson fills this field from either the "id" or the "convoId" key. When both are present, the
     * one read last wins.
     */
    @SerializedName(value = "id", alternate = {"convoId"})
    public String id;

    public String authUid;

    public ConversationType convoType;

    public String thirdPartyUserId;

    public ConversationUser thirdPartyUser;

    public List<Integer> labelIds;

    public MessageObject message;

    /**
     * Starts as false because Gson builds the object through the implicit no-arg constructor. It
     * stays false unless the JSON carries an "isSelected" key or setSelected is called.
     */
    public Boolean isSelected = false;

    /**
     * Each constant reads and writes the identical uppercase string. Gson turns any other value
     * into a null convoType.
     */
    public enum ConversationType {

        @SerializedName("TWITTER_DM")
        TWITTER_DM,

        @SerializedName("TWITTER_POST")
        TWITTER_POST,

        @SerializedName("FACEBOOK_POST")
        FACEBOOK_POST,

        @SerializedName("FACEBOOK_DM")
        FACEBOOK_DM,

        @SerializedName("INSTAGRAM_POST")
        INSTAGRAM_POST,

        @SerializedName("INSTAGRAM_DM")
        INSTAGRAM_DM
    }

    public String getId() {
        return id;
    }

    public String getAuthUid() {
        return authUid;
    }

    public List<Integer> getLabelIds() {
        return labelIds;
    }

    public void setLabelIds(List<Integer> labelIds) {
        this.labelIds = labelIds;
    }

    public ConversationType getConversationType() {
        return convoType;
    }

    public String getThirdPartyUserId() {
        return thirdPartyUserId;
    }

    public ConversationUser getThirdPartyUser() {
        return thirdPartyUser;
    }

    public MessageObject getMessage() {
        return message;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public Boolean getSelected() {
        return isSelected;
    }
}
