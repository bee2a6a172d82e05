package com.synora.android.prescriptionsActivity.prescriptions.friendCheck;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.vo.auth.Platform;

import java.util.HashMap;

/**
 * Sends a relationship check for one account pair and hands the raw String response to the given
 * listeners unchanged.
 */
class FriendCheckTask {

    private VolleyOnSuccessListener<String> mSuccessListener;
    private VolleyOnErrorListener mErrorListener;

    private String sourceUsername;
    private String targetUsername;
    private Platform platform;
    private String authUid;

    FriendCheckTask(VolleyOnSuccessListener<String> onSuccessListener,
                    VolleyOnErrorListener onErrorListener,
                    String authUid,
                    Platform platform,
                    String sourceUsername,
                    String targetUsername) {

        mErrorListener = onErrorListener;
        mSuccessListener = onSuccessListener;

        String source_username = sourceUsername;
        String target_username = targetUsername;

        //Removing '@' from usernames that start with it
        if (sourceUsername.startsWith("@")) {
            // replace() drops every '@', not only the leading one, so "@a@b" becomes "ab". A name
            // without a leading '@' keeps any inner '@'. A null name throws at startsWith.
            source_username = sourceUsername.replace("@", "");
        }
        if (targetUsername.startsWith("@")) {
            target_username = targetUsername.replace("@", "");
        }

        this.sourceUsername = source_username;
        this.targetUsername = target_username;
        this.platform = platform;
        this.authUid = authUid;
    }

    public void execute() {
        String baseUrlCrowdfire = UrlPaths.getBaseUrlCrowdfire();
        String postUrl = "";

        HashMap<String, String> urlParams = new HashMap<>();
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("auth-uid", authUid);

        // Only TWITTER and INSTAGRAM set a URL. For any other platform postUrl stays empty and the
        // request still goes out with just the auth-uid header.
        if (platform == Platform.TWITTER) {
            postUrl = baseUrlCrowdfire + "/crowdfire/api/3.0/twitter/me/relationship.html";
            urlParams.put("sendProfile", "true");
            urlParams.put("sourceUsername", sourceUsername);
            urlParams.put("targetUsername", targetUsername);
        } else if (platform == Platform.INSTAGRAM) {
            postUrl = baseUrlCrowdfire + "/crowdfire/api/3.0/instagram/me/relationship.html";
            // Instagram sends only the target name, so sourceUsername has no effect on this
            // branch.
            urlParams.put("userName", targetUsername);
        }

        // The body is always empty; every input travels as a URL param or a header.
        String postData = "";

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("FriendCheckTask");
        masterNetworkTask.setUrlParams(urlParams);
        masterNetworkTask.setHeaderParams(headerParams);
        masterNetworkTask.POST(postUrl, postData);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String checkFriendShipResult) {
                mSuccessListener.onSuccessfulResponse(checkFriendShipResult);
            }

            @Override
            public void onErrorResponse(int responseCode, ErrorVo error) {
                mErrorListener.onErrorResponse(responseCode, error);
            }
        });

        // Callbacks are registered before execute(), so both outcomes reach the listeners.
        masterNetworkTask.execute();
    }
}
