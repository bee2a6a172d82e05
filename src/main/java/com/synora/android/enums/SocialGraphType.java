/*
 * Two social graph kinds, non-followers and fans, each returning a fixed identifier string from
 * getType.
 */
package com.synora.android.enums;

public enum SocialGraphType {
    NON_FOLLOWERS("socialGraphTypeNonFollowers"), FANS("socialGraphTypeFans");

    private String type;

    SocialGraphType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
