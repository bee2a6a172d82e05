/*
 * Four handler kinds, including a separate NEAR_ME_FOLLOW follow variant.
 */
package com.synora.android.enums;

public enum HandlerType {
    UNFOLLOW,
    FOLLOW,
    NEAR_ME_FOLLOW,
    WHITELIST
}
