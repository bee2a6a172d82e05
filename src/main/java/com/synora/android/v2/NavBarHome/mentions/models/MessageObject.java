/*
 * Gson model for one message in a conversation: ids and reply links, text and timestamp string,
 * like, retweet and deleted flags, author, attachments, sender side and a free-form meta map. The
 * three flags have setters so they can be changed on the parsed instance.
 */
package com.synora.android.v2.NavBarHome.mentions.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class MessageObject implements Serializable {

    /**
     * "team" reads as RIGHT and "user" as LEFT. CENTER has no serialized name, so Gson matches it
     * only by the literal "CENTER".
     */
    public enum From {
        @SerializedName("team")
        RIGHT,

        @SerializedName("user")
        LEFT,

        CENTER
    }

    public enum Actions {
        LIKE,
        UNLIKE,
        RETWEET,
        UNRETWEET
    }

    /**
     * Filled from either the "id" or the "messageId" key.
     */
    @SerializedName(value = "id", alternate = {"messageId"})
    public String id;

    public String replyToId;

    public String originalId;

    public String authUid;

    public String text;

    public String publishedAt;

    public String messageLink;

    /**
     * These flags are boxed, so they stay null when the key is absent. Unboxing a null one throws.
     */
    public Boolean isDeleted;

    public Boolean isLiked;

    public Boolean isRetweeted;

    public ConversationUser thirdPartyUser;

    public MessageAttachmentObjectsResponse attachments;

    public From from;

    /**
     * Gson fills untyped values as nested maps, lists, strings, booleans or doubles, so a JSON
     * number arrives as a Double.
     */
    public HashMap<String, Object> meta;

    //MARK: - Accessors
    public String getId() {
        return id;
    }

    public String getReplyToId() {
        return replyToId;
    }

    public String getOriginalId() {
        return originalId;
    }

    public String getAuthUid() {
        return authUid;
    }

    public String getText() {
        return text;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getMessageLink() {
        return messageLink;
    }

    public Boolean getDeleted() {
        return isDeleted;
    }

    public Boolean getLiked() {
        return isLiked;
    }

    public Boolean getRetweeted() {
        return isRetweeted;
    }

    public ConversationUser getThirdPartyUser() {
        return thirdPartyUser;
    }

    public MessageAttachmentObjectsResponse getAttachments() {
        return attachments;
    }

    public From getFrom() {
        return from;
    }

    public HashMap<String, Object> getMeta() {
        return meta;
    }

    //MARK: - Setters
    public void setLiked(Boolean liked) {
        isLiked = liked;
    }

    public void setRetweeted(Boolean retweeted) {
        isRetweeted = retweeted;
    }

    public void setDeleted(Boolean deleted) {
        isDeleted = deleted;
    }

}
