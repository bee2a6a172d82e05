package com.synora.android.enums;

/**
 * Keeps a check of the current steps we are in at various Screens.
 */
public enum JUFStep {
    /**
     * Any valueOf or name() lookup must match these constant names exactly.
     */
    RETRIEVE_FRIENDS,
    RETRIEVE_FOLLWERS,
    RETRIEVE_SOCIAL_GRAPH,
    ADJUST_WHITELIST,
    RETRIEVE_NONFOLLOWERS,
    RETREIVE_FRIENDS_BATCH,
    RETRIEVE_FOLLOWERS_BATCH,
    REMOVE_PENDING_FAN_FOLLOW,
    RETRIEVE_FANS,
    RETRIEVE_INACTIVE_FRIENDS,
    RETRIEVE_WHITELIST
}
