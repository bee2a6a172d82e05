/*
 * Pairs a Twitter user record with a string array and a row state for list display; its id is the
 * wrapped user's id.
 */
package com.synora.android.v1.twitter.inactivefollowing.vo;

import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.TwitterResultVo;
import com.synora.android.v2.prescriptionsActivity.model.RecordState;

import java.io.Serializable;

public class InactiveUserVo implements IdVo<Long>, Serializable {

    public TwitterResultVo user;
    public String[] inactiveUsers;
    public RecordState state;


    /**
     * The user must be set first, because a null user makes this call throw.
     */
    public Long getId() {
        return user.getId();
    }

    public TwitterResultVo getUser() {
        return user;
    }

    public String[] getInactiveUsers() {
        return inactiveUsers;
    }

    /**
     * A missing state is set to DEFAULT on first read, so callers never receive null.
     */
    public RecordState getState() {
        if (this.state == null) {
            this.state = RecordState.DEFAULT;
        }
        return this.state;
    }

    public void setState(RecordState state) {
        this.state = state;
    }

}
