/*
 * Holds the outgoing and incoming InstagramRelation values for a relationship, with StatusVoImpl
 * behaviour. Only the outgoing status has a setter; the incoming status is read-only through this
 * class.
 */
package com.synora.android.v1.instagram.vo;

import com.synora.android.v1.instagram.enums.InstagramRelation;
import com.synora.android.v1.vo.StatusVoImpl;

public class InstaRelationshipVo extends StatusVoImpl {

    public InstagramRelation outgoingStatus;
    public InstagramRelation incomingStatus;

    public InstagramRelation getOutgoingStatus() {
        return outgoingStatus;
    }

    public void setOutgoingStatus(InstagramRelation outgoingStatus) {
        this.outgoingStatus = outgoingStatus;
    }

    public InstagramRelation getIncomingStatus() {
        return incomingStatus;
    }


}
