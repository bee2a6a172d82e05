/*
 * Extends the Instagram user value with a relationship record and a progress flag, so one object
 * can carry a user row together with its relationship state.
 */
package com.synora.android.instagram.friendcheck.vo;

import com.synora.android.instagram.vo.InstaRelationshipVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;

public class FriendCheckVo extends InstagramUserVo {
    private InstaRelationshipVo relationshipVo;
    /**
     * Starts false until a caller sets it.
     */
    private boolean progress = false;

    public InstaRelationshipVo getRelationshipVo() {
        return relationshipVo;
    }

    public void setRelationshipVo(InstaRelationshipVo relationshipVo) {
        this.relationshipVo = relationshipVo;
    }

    public boolean isProgress() {
        return progress;
    }

    public void setProgress(boolean progress) {
        this.progress = progress;
    }

}
