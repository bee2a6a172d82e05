/*
 * Serializable Instagram auth record whose auth name is the full name.
 */
package com.synora.android.v1.vo;

import java.io.Serializable;

public class InstagramAuthVo implements AuthVo, Serializable {
    private String fullName;

    @Override
    public String getAuthName() {
        return fullName;
    }
}
