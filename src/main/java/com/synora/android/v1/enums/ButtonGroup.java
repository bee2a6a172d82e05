/*
 * Enumerates four values, UNFOLLOW, FOLLOW, WHITELIST and BLACKLIST, with no behavior.
 */
package com.synora.android.v1.enums;

public enum ButtonGroup {
    UNFOLLOW,
    FOLLOW,
    WHITELIST,
    BLACKLIST
}
