/*
 * Extends the Instagram user value with its relationship data and a progress flag, which starts
 * false and is changed through setProgress.
 */
package com.synora.android.v1.instagram.friendcheck.vo;

import com.synora.android.v1.instagram.vo.InstaRelationshipVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;

public class InstaFriendCheckVo extends InstagramUserVo {
    public InstaRelationshipVo relationshipVo;
    public boolean progress = false;


    public InstaRelationshipVo getRelationshipVo() {
        return relationshipVo;
    }

    public void setProgress(boolean progress) {
        this.progress = progress;
    }
}
