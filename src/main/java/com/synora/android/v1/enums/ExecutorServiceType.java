/*
 * Enumerates three values, UNFOLLOW, FOLLOW and WHITELIST, with no behavior.
 */
package com.synora.android.v1.enums;

public enum ExecutorServiceType {
    UNFOLLOW,
    FOLLOW,
    WHITELIST
}
