package com.synora.android.v1.mentions;

import java.io.Serializable;

/**
 * A mention placed in a caption: the mentioned account and where its name sits in the text. The
 * indexes are kept as strings, as the post model sends them; the end index is inclusive.
 */
public class MentionInCaptionText implements Serializable {

    public MentionUserVo mention;
    public String startIndex;
    public String endIndex;

    public MentionUserVo getMention() {
        return mention;
    }

    public void setMention(MentionUserVo mention) {
        this.mention = mention;
    }

    public String getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(String startIndex) {
        this.startIndex = startIndex;
    }

    public String getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(String endIndex) {
        this.endIndex = endIndex;
    }
}
