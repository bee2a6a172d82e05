/*
 * Action of type OPEN_PROFILE carrying one thirdPartySite string, passing false as the second
 * BaseAction argument.
 */
package com.synora.android.v2.models.action;

public class OpenProfileAction extends BaseAction {
    public String thirdPartySite;

    public OpenProfileAction(String thirdPartySite) {
        super(Type.OPEN_PROFILE, false);
        this.thirdPartySite = thirdPartySite;
    }

    public String getThirdPartySite() {
        return thirdPartySite;
    }
}
