/*
 * Maps numeric server error codes to LimitType categories so callers can tell which usage limit a
 * request hit. getLimitType is a plain switch in which several codes can share a category, such as
 * 908 and 91905 both giving AUTH_LIMIT_HIT. Any code not listed, including zero or negative
 * values, falls through to UNKNOWN.
 */
package com.synora.android.shared.network;

public class ErrorCodes {

    public enum LimitType {
        DM_TEMPLATE,
        DAILY_DM_LIMIT,
        THIRD_PARTY_PUBLISH_LIMIT,
        DAILY_SELF_PUBLISH,
        POSTS_QUEUED,
        MAX_SCHEDULE_AHEAD,
        POSTING_FREQUENCY,
        AUTH_LIMIT_HIT,
        ACCOUNT,
        SCHEDULE_FROM_ARCHIVE,
        NETWORK_BLOCK,
        HIDE_PREV_FOLLOWED,
        INACTIVE_FOR_3_MONTHS,
        INACTIVE_FOR_6_MONTHS,
        SORT_BY_NEWEST_FIRST,
        UNKNOWN
    }

    // keep adding new error codes here
    public static LimitType getLimitType(int errorCode) {
        switch (errorCode) {
            case 87031:
                return LimitType.ACCOUNT;

            case 983:
                return LimitType.DM_TEMPLATE;
            case 91901:
                return LimitType.THIRD_PARTY_PUBLISH_LIMIT;
            case 91904:
                return LimitType.POSTS_QUEUED;
            case 91902:
                return LimitType.POSTING_FREQUENCY;
            case 908:
            case 91905:
                return LimitType.AUTH_LIMIT_HIT;

            // Max schedule ahead limit
            case 91903:
                return LimitType.MAX_SCHEDULE_AHEAD;

            // An unlisted code lands here. For example, 91906 counts as an upgrade error in
            // ErrorHandler.handleErrorState but maps to UNKNOWN in this switch.
            default:
                return LimitType.UNKNOWN;
        }
    }
}
