/*
 * Pairs one Instagram user with a timestamp and a relationship record. It serves as an IdVo keyed
 * by the user's id.
 */
package com.synora.android.v1.instagram.vo;

import com.synora.android.v1.vo.IdVo;

public class InstaRecentVo implements IdVo<String> {

    public Long timestamp;
    public InstagramUserVo user;
    public InstaRelationshipVo friendship;

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public InstagramUserVo getUser() {
        return user;
    }

    public InstaRelationshipVo getFriendship() {
        return friendship;
    }

    /**
     * Takes the id from the nested user. It returns an empty string when no user is set, so
     * callers get a non-null value in that case.
     */
    @Override
    public String getId() {
        if (user != null)
            return user.getId();
        else
            return "";
    }
}
