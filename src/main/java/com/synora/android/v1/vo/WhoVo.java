/*
 * Wraps a user together with a timestamp, a record state and friendship data. Its identifier is
 * the user's id.
 */
package com.synora.android.v1.vo;

import com.synora.android.v1.twitter.friendcheck.vo.FriendshipVo;
import com.synora.android.v2.prescriptionsActivity.model.RecordState;

import java.io.Serializable;

public class WhoVo implements IdVo<Long>, Serializable {

    public TwitterResultVo user;
    public long timestamp;
    public RecordState state;
    public FriendshipVo friendship;


    @Override
    public Long getId() {
        // Delegates to user, so user must be set, or else a NullPointerException is thrown.
        return user.getId();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public TwitterResultVo getUser() {
        return user;
    }

    public RecordState getState() {
        // On first read, a null state is replaced by RecordState.DEFAULT and stored. After that,
        // this getter never returns null.
        if(state== null)
            state = RecordState.DEFAULT;
        return state;
    }

    public void setState(RecordState state) {
        this.state = state;
    }

    public FriendshipVo getFriendship(){
        return friendship;
    }
}
