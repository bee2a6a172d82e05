/*
 * Sends an email-verification code to the server and then opens EmailVerificationActivity to show
 * the result. On success it first reloads the user profile, so the profile is refreshed before the
 * screen opens. On failure it opens the screen at once with the server's message or a generic one.
 */
package com.synora.android.shared.task;

import android.content.Intent;

import com.synora.android.R;
import com.synora.android.shared.activity.EmailVerificationActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailVerificationTask {

    public String TAG = "EmailVerificationTask";
    public String code;

    public EmailVerificationTask(String code) {
        this.code = code;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/user/me/email-verify";

        HashMap<String, String> urlParamsMap = new HashMap<>();
        urlParamsMap.put("code", code);

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setUrlParams(urlParamsMap);
        masterNetworkTask.setResponseCallbacks(JSONObject.class, new MasterNetworkTask.ResponseCallbacks<JSONObject>() {

            @Override
            public void onSuccessfulResponse(JSONObject jsonObject) {
                // A missing or unreadable message falls back to an empty string.
                String message = "";
                if(jsonObject != null && jsonObject.has("message")) {
                    try {
                        message = jsonObject.getString("message");
                    }
                    catch (JSONException e) {
                        message = "";
                    }
                }
                refreshUserDetails(message);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                // The generic string resource is used unless the error carries a non-empty
                // message.
                String message = Synora.getInstance().getString(R.string.v2_something_went_wrong);
                if(errorVo != null && !StringUtil.isEmpty(errorVo.getMessage())) {
                    message = errorVo.getMessage();
                }
                launchEmailVerificationActivity(false, message);
            }
        });

        masterNetworkTask.GET(url);
        masterNetworkTask.execute();
    }

    /**
     * Whether the profile reload succeeds decides the success flag. The server's success message
     * is passed on either way, so a failed reload shows that message with is_success false.
     */
    public final void refreshUserDetails(final String successMessage) {
        UserProfileManager.getInstance().fetchUserProfile(new UserProfileManager.ProfileUpdateCallback() {
            @Override
            public void onProfileUpdated(UserDetailVo response) {
                launchEmailVerificationActivity(true, successMessage);
            }

            @Override
            public void onProfileUpdateFailed(ErrorVo errorVo) {
                launchEmailVerificationActivity(false, successMessage);
            }
        });
    }

    public final void launchEmailVerificationActivity(boolean isSuccess, String message) {
        Intent launchIntent = new Intent();
        launchIntent.setClass(Synora.getInstance(), EmailVerificationActivity.class);
        // The intent starts from the application context, which has no task of its own, so
        // FLAG_ACTIVITY_NEW_TASK is required. EXCLUDE_FROM_RECENTS keeps the screen out of the
        // recent-apps list.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // The result travels in the extras is_success and message.
        launchIntent.putExtra("is_success", isSuccess);
        launchIntent.putExtra("message", message);
        Synora.getInstance().startActivity(launchIntent);
    }
}
