/*
 * Sends a POST to the given url whose JSON body holds the current user's id and a list of item
 * ids, then passes the result to the two listeners. The response callbacks are registered first,
 * then the body is built, then the request is configured and run. A success response arrives as a
 * String and is forwarded unchanged. An error goes straight to the error listener with its code
 * and ErrorVo, with no shared error handling.
 */
package com.synora.android.v2.prescriptionsActivity.prescriptions;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrescriptionsSoftIgnoreTask {

    WebServiceErrorListener errorListener;
    WebServiceSuccessListener<String> successListener;
    List<String> softIgnoredItemIds;
    private String url;

    /**
     * Package-private, so only classes in this package can create the task; the id list is stored
     * by reference and is read only when execute builds the body.
     */
    PrescriptionsSoftIgnoreTask(WebServiceSuccessListener<String> successListener,
                         WebServiceErrorListener errorListener, List<String> softIgnoredItemIds, String url) {
        this.errorListener = errorListener;
        this.successListener = successListener;
        this.softIgnoredItemIds = softIgnoredItemIds;
        this.url = url;
    }

    public void execute() {
        MasterNetworkTask task = new MasterNetworkTask("PrescriptionsSoftIgnoreTask");
        task.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String responseObject) {
                successListener.onSuccessfulResponse(responseObject);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                errorListener.onErrorResponse(errorCode, errorVo);
            }
        });

        // For ids ["a","b"] the body becomes {"userId": <current user id>, "ids": ["a","b"]}; the
        // user id is read from UserProfileManager at execute time, not when the task is built.
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("userId", UserProfileManager.getInstance().getUserId());
            JSONArray idsArray = new JSONArray(softIgnoredItemIds);
            jsonRequest.put("ids", idsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.POST(url, jsonRequest);
        task.execute();
    }
}
