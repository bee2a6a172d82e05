/*
 * Wraps a user result and identifies it by that user's id, which getId, equals and hashCode all
 * use.
 */
package com.synora.android.v1.nearme.vo;

import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.TwitterResultVo;

public class NearMeVo implements IdVo<Long> {
    public TwitterResultVo user;

    @Override
    public Long getId() {
        return user.getId();
    }

    public TwitterResultVo getUser()
    {
        return user;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NearMeVo that = (NearMeVo) o;

        // When either side has a null user the result is false, even between two such objects,
        // unless they are the same reference; hashCode gives 0 for them.
        if (this.user != null && that.user != null) {
            return this.user.getId().equals(that.user.getId());
        }

        return false;
    }

    @Override
    public int hashCode() {
        return this.user != null ? this.user.getId().hashCode() : 0;
    }
}
