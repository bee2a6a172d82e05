/*
 * Holds the server's answer to publishing a post: one remote id or a list of ids, plus a language
 * and a text. remoteIds has a getter but no setter, so no method of this class can set it.
 */
package com.synora.android.shared.publish.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostNetworkResponse {

    @Expose
    @SerializedName("remoteId")
    private String remoteId;

    @Expose
    @SerializedName("remoteIds")
    private List<String> remoteIds;

    @SerializedName("language")
    private String language;

    @SerializedName("text")
    private String text;

    public String getRemoteId() {
        return remoteId;
    }

    public String getLanguage() {
        return language;
    }

    public String getText() {
        return text;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getRemoteIds() {
        return remoteIds;
    }
}
