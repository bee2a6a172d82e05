/*
 * Carries a success flag and a whitelisted id count on top of StatusVoImpl; they stay false and
 * zero until the setters run.
 */
package com.synora.android.vo;

import com.synora.android.v1.vo.StatusVoImpl;

public class WhitelistStatusVo extends StatusVoImpl {
    private boolean isSuccess;
    private int whitelistedIdCount;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public int getWhitelistedIdCount() {
        return whitelistedIdCount;
    }

    public void setWhitelistedIdCount(int whitelistedIdCount) {
        this.whitelistedIdCount = whitelistedIdCount;
    }
}
