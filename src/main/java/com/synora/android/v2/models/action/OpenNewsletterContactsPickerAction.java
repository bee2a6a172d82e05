/*
 * Action carrying one authUid, public and also reachable through a getter and setter.
 */
package com.synora.android.v2.models.action;

public class OpenNewsletterContactsPickerAction extends BaseAction {
    public String authUid;

    public String getAuthUid() {
        return authUid;
    }

    public void setAuthUid(String authUid) {
        this.authUid = authUid;
    }
}
