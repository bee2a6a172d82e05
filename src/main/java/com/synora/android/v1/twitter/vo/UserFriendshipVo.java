/*
 * Represents one listed user together with its friendship data and a UI state. Its id is the
 * user's id, so user must be set before getId is called.
 */
package com.synora.android.v1.twitter.vo;

import com.synora.android.v1.twitter.friendcheck.vo.FriendshipVo;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.StatusVoImpl;
import com.synora.android.v1.vo.TwitterResultVo;
import com.synora.android.v2.prescriptionsActivity.model.RecordState;

public class UserFriendshipVo extends StatusVoImpl implements IdVo<Long> {

    public TwitterResultVo user;

    public RecordState state;
    public FriendshipVo friendship;

    @Override
    public Long getId() {
        return user.getId();
    }

    public TwitterResultVo getUser() {
        return user;
    }

    /**
     * A missing state, including one set to null, is replaced by DEFAULT on read and stored, so
     * this never returns null.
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

    public FriendshipVo getFriendship() {
        return friendship;
    }
}
