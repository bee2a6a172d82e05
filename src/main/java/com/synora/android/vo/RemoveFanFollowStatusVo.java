/*
 * Adds a pending request count, 0 until set, to the status fields inherited from StatusVoImpl.
 */
package com.synora.android.vo;

import com.synora.android.v1.vo.StatusVoImpl;

public class RemoveFanFollowStatusVo extends StatusVoImpl {

    private int pendingRequestCount;

    public int getPendingRequestCount() {
        return pendingRequestCount;
    }

    public void setPendingRequestCount(int pendingRequestCount) {
        this.pendingRequestCount = pendingRequestCount;
    }
}
