package com.synora.android.enums;

/**
 * Contains the possible {@link java.util.concurrent.ExecutorService} Types:
 * UNFOLLOW, FOLLOW and WHITELIST
 */

public enum ExecutorServiceType {
    /**
     * Reordering these constants changes ordinal() and the order values() returns.
     */
    UNFOLLOW,
    FOLLOW,
    WHITELIST
}
