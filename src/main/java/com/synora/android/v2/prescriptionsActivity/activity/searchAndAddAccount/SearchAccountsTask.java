/*
 * Runs one username auto-complete search for a typed mention, sending authUid and the query as URL
 * parameters in a GET to the base URL from UrlPaths. The response is parsed into a list of
 * MentionUserVo and passed to the success listener. On error, the shared ErrorHandler runs first
 * with the activity and the prescription name, and then the error listener receives the status
 * code and the error.
 */
package com.synora.android.v2.prescriptionsActivity.activity.searchAndAddAccount;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.network.UrlPaths;
import com.synora.android.v1.mentions.MentionUserVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchAccountsTask {
    public AppCompatActivity activity;
    public String mention;
    public WebServiceErrorListener errorListener;
    public WebServiceSuccessListener<List<MentionUserVo>> successListener;
    public String authUid;
    public String prescriptionName;

    public SearchAccountsTask(String mention, WebServiceSuccessListener<List<MentionUserVo>> successListener, WebServiceErrorListener errorListener, String authUid, AppCompatActivity activity, String prescriptionName) {
        this.errorListener = errorListener;
        this.successListener = successListener;
        this.authUid = authUid;
        this.activity = activity;
        this.mention = mention;
        this.prescriptionName = prescriptionName;
    }

    public void execute() {

        String url = UrlPaths.getBaseUrlCrowdfire() + "/json/auth/auto-complete-usernames.html";
        HashMap<String, String> params = new HashMap<>();

        params.put("authUid", authUid);
        params.put("q", mention);
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("SearchAccountsTask");
        // Calls cancelAll with the same tag the task was created under, before the new request is
        // set up.
        masterNetworkTask.cancelAll("SearchAccountsTask");
        masterNetworkTask.setUrlParams(params);

        // The TypeToken keeps the generic element type, so the callback receives an
        // ArrayList<MentionUserVo> rather than an untyped list.
        Type objectType = new TypeToken<ArrayList<MentionUserVo>>() {}.getType();
        masterNetworkTask.GET(url);
        masterNetworkTask.setResponseCallbacks(objectType, new MasterNetworkTask.ResponseCallbacks<ArrayList<MentionUserVo>>() {
            @Override
            public void onSuccessfulResponse(ArrayList<MentionUserVo> mentionUserVos) {
                // If the list or the listener is null, the result is dropped, so the caller gets
                // neither callback.
                if (mentionUserVos != null && successListener != null) {
                    successListener.onSuccessfulResponse(mentionUserVos);
                }
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                ErrorHandler.handleErrorState(activity, errorVo, authUid, prescriptionName, null, "SearchAccountsTask");
                errorListener.onErrorResponse(statusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }

}
