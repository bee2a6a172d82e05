/*
 * Lists three logout causes: manual, expired session and deleted account.
 */
package com.synora.android.shared.model;

public enum LogoutSource {
    MANUAL,
    SESSION_EXPIRED,
    DELETE_ACCOUNT
}
