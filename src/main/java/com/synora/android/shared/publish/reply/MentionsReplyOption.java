package com.synora.android.shared.publish.reply;

import com.synora.android.v2.NavBarHome.mentions.models.LabelObject;

import java.io.Serializable;

/**
 * One reply choice of the reply options menu ("reply & mark pending", "reply & close"): the row
 * texts and the conversation status label the reply sets. It travels inside the PublishPost.
 */
public class MentionsReplyOption implements Serializable {

    private String title;
    private String subtitle;
    private LabelObject statusLabel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public LabelObject getStatusLabel() {
        return statusLabel;
    }

    public void setStatusLabel(LabelObject statusLabel) {
        this.statusLabel = statusLabel;
    }
}
