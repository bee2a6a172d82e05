/*
 * Gson reads "login", "addAccount" and "reauthenticate" into constants; UNKNOWN uses its own name
 * in JSON.
 */
package com.synora.android.shared.vo.auth;

import com.google.gson.annotations.SerializedName;

public enum AuthType {
    @SerializedName("login")
    LOGIN,
    @SerializedName("addAccount")
    ADD_ACCOUNT,
    @SerializedName("reauthenticate")
    REAUTHENTICATE,
    UNKNOWN;
}
