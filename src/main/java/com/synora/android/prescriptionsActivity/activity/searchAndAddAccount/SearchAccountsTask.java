/*
 * Fetches account usernames matching a typed fragment with a GET to an auto-complete path on the
 * base URL, sending authUid and q as URL parameters, and gives the success listener a list of
 * MentionUserVo. Requests carrying the same tag are cancelled before the new one is set up, so a
 * fresh query replaces an older one. On failure, ErrorHandler gets the activity and error first,
 * and then the error listener is called. Unlike the add tasks, this one has no disable-actions
 * check, so searches run even when actions are disabled.
 */
package com.synora.android.prescriptionsActivity.activity.searchAndAddAccount;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.reflect.TypeToken;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;
import com.synora.android.v1.mentions.MentionUserVo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class SearchAccountsTask {

    private String mention;
    /**
     * This may be null, because the success path checks it. The error path calls errorListener
     * without a check, so that listener must be set.
     */
    private VolleyOnSuccessListener<List<MentionUserVo>> successListener;
    private VolleyOnErrorListener errorListener;
    private String authUid;
    private AppCompatActivity activity;
    private String prescriptionName;

    SearchAccountsTask(String mention
            , VolleyOnSuccessListener<List<MentionUserVo>> successListener
            , VolleyOnErrorListener errorListener
            , String authUid
            , AppCompatActivity activity
            , String prescriptionName) {
        this.errorListener = errorListener;
        this.successListener = successListener;
        this.authUid = authUid;
        this.activity = activity;
        this.mention = mention;
        this.prescriptionName = prescriptionName;
    }

    public void execute() {

        // Only the fixed path is appended; the query travels in the URL parameters below.
        String url = UrlPaths.getBaseUrlCrowdfire() + "/json/auth/auto-complete-usernames.html";

        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("authUid", authUid);
        // The fragment is sent as typed; this class does no trimming and no check for empty input.
        urlParams.put("q", mention);

        MasterNetworkTask task = new MasterNetworkTask("SearchAccountsTask");
        // Drop any earlier search still in flight
        task.cancelAll("SearchAccountsTask");
        task.setUrlParams(urlParams);

        // The anonymous TypeToken subclass keeps the full generic type ArrayList<MentionUserVo>,
        // so the response can be parsed into typed elements, which a plain class literal could not
        // describe.
        Type listType = new TypeToken<ArrayList<MentionUserVo>>() {
        }.getType();

        // The request is set up with GET and its callbacks before execute() sends it.
        task.GET(url);
        task.setResponseCallbacks(listType, new MasterNetworkTask.ResponseCallbacks<ArrayList<MentionUserVo>>() {

            @Override
            public void onSuccessfulResponse(ArrayList<MentionUserVo> response) {
                // A null result is passed on as an empty list, so the caller always hears back.
                if (successListener != null) {
                    successListener.onSuccessfulResponse(response != null ? response : new ArrayList<MentionUserVo>());
                }
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                // Shared error handling runs with the activity before the caller's listener, and
                // null is passed for one of its arguments.
                ErrorHandler.handleErrorState(activity, errorVo, authUid, prescriptionName, null, "SearchAccountsTask");
                errorListener.onErrorResponse(StatusCode, errorVo);
            }
        });
        task.execute();
    }

}
