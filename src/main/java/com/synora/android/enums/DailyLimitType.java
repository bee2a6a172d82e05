/*
 * Seven categories for daily limits, with separate Instagram whitelist and blacklist entries.
 */
package com.synora.android.enums;

public enum DailyLimitType {
    UNFOLLOW,
    FOLLOW,
    WHITELIST,
    BLACKLIST,
    INSTAGRAM_WHITELIST,
    INSTAGRAM_BLACKLIST,
    ACCOUNT
}
