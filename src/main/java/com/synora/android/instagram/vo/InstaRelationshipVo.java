/*
 * Holds the relationship between the current account and a target user, in both directions, along
 * with the status fields inherited from StatusVoImpl.
 */
package com.synora.android.instagram.vo;

import com.synora.android.instagram.enums.InstagramRelation;
import com.synora.android.v1.vo.StatusVoImpl;

public class InstaRelationshipVo extends StatusVoImpl {
    private InstagramRelation outgoingStatus;
    private InstagramRelation incomingStatus;
    /**
     * A boxed Boolean, so null can mean the privacy flag was never set, as distinct from false.
     */
    private Boolean targetUserPrivate;

    public InstagramRelation getOutgoingStatus() {
        return outgoingStatus;
    }
    public void setOutgoingStatus(InstagramRelation outgoingStatus) {
        this.outgoingStatus = outgoingStatus;
    }
    public InstagramRelation getIncomingStatus() {
        return incomingStatus;
    }
    public void setIncomingStatus(InstagramRelation incomingStatus) {
        this.incomingStatus = incomingStatus;
    }
    public Boolean getTargetUserPrivate() {
        return targetUserPrivate;
    }
    public void setTargetUserPrivate(Boolean targetUserPrivate) {
        this.targetUserPrivate = targetUserPrivate;
    }
}
