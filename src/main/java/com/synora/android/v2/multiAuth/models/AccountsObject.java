/*
 * Holds one account offered for connection, as parsed from a listing response: its site, auth uid,
 * display name and picture URL, which the list adapter reads for each row.
 */
package com.synora.android.v2.multiAuth.models;

public class AccountsObject {

    public String thirdPartySite;
    public String authUid;
    public String displayName;
    public String profilePic;

    public String getThirdPartySite() {
        return thirdPartySite;
    }

    public String getAuthUid() {
        return authUid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getProfilePic() {
        return profilePic;
    }
}
