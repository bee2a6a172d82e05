/*
 * Action identifying a post by postId along with an authUid and thirdPartySite, each exposed
 * through a plain getter and never assigned here.
 */
package com.synora.android.v2.models.action;

public class OpenPublishPostShareSheetAction extends BaseAction {
    public String postId;
    public String authUid;
    public String thirdPartySite;

    public String getPostId() {
        return postId;
    }

    public String getAuthUid() {
        return authUid;
    }

    public String getThirdPartySite() {
        return thirdPartySite;
    }
}
