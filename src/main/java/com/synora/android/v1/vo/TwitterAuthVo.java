/*
 * Serializable Twitter auth record that exposes its name as the auth name.
 */
package com.synora.android.v1.vo;

import java.io.Serializable;

public class TwitterAuthVo implements AuthVo, Serializable {
    private String name;

    @Override
    public String getAuthName() {
        return name;
    }
}
