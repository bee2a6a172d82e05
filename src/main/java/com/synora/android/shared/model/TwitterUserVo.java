/*
 * Serializable holder for a Twitter screen name, readable through one getter.
 */
package com.synora.android.shared.model;

import java.io.Serializable;

public class TwitterUserVo implements Serializable {

    private String screenName;

    public String getScreenName() {
        return screenName;
    }
}
