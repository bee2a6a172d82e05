/*
 * Extends StatusVoImpl with a success flag that defaults to false.
 */
package com.synora.android.shared.vo;

import com.synora.android.v1.vo.StatusVoImpl;

public class RemoveAccountVo extends StatusVoImpl {
    public boolean success;

    public boolean isSuccess() {
        return success;
    }
}
