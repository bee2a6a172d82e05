/*
 * Selects a host handler; the follow and unfollow runnables pass FOLLOW and UNFOLLOW.
 */
package com.synora.android.v1.enums;

public enum HandlerType {
    UNFOLLOW,
    FOLLOW,
    NEAR_ME_FOLLOW,
    WHITELIST
}
