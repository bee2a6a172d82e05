/*
 * Serializable holder for an Instagram username, readable through one getter.
 */
package com.synora.android.shared.model;

import java.io.Serializable;

public class InstagramUserVo implements Serializable {

    private String username;

    public String getUsername() {
        return username;
    }
}
