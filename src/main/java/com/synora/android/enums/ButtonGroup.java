package com.synora.android.enums;

/**
 * Describes the four Button Groups:
 * UNFOLLOW, FOLLOW, WHITELIST and BLACKLIST
 */
public enum ButtonGroup {
    /**
     * Reordering these constants changes their ordinal() values and the values() order.
     */
    UNFOLLOW,
    FOLLOW,
    WHITELIST,
    BLACKLIST;
}
