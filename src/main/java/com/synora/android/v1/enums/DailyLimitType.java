/*
 * Enumerates six values: four actions plus Instagram whitelist and blacklist.
 */
package com.synora.android.v1.enums;

public enum DailyLimitType {
    UNFOLLOW,
    FOLLOW,
    WHITELIST,
    BLACKLIST,
    INSTAGRAM_WHITELIST,
    INSTAGRAM_BLACKLIST
}
