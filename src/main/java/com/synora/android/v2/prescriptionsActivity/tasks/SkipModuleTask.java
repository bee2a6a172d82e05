/*
 * Tells the server about a skip choice for one prescription. It POSTs the prescription id and an
 * integer preference to the given url, with the caller's auth uid sent in an "auth-uid" header. A
 * success response is passed on as a String. On an error, the shared ErrorHandler first gets the
 * activity, the ErrorVo and the auth uid, and only then is the caller's error listener told. The
 * callbacks are set after the request is configured but before execute is called.
 */
package com.synora.android.v2.prescriptionsActivity.tasks;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SkipModuleTask {
    WebServiceErrorListener mErrorListener;
    WebServiceSuccessListener<String> mSuccessListener;
    private int preference;
    private String authUid;
    private FragmentActivity mActivity;
    private String url;
    private String prescriptionId;

    /**
     * Every argument is stored as given; the activity is kept only so the error path can hand it
     * to ErrorHandler.
     */
    public SkipModuleTask(WebServiceSuccessListener<String> successListener,
                          WebServiceErrorListener errorListener, String authUid,
                          FragmentActivity activity, String url, String prescriptionId,
                          int preference) {
        mErrorListener = errorListener;
        mSuccessListener = successListener;
        this.authUid = authUid;
        this.mActivity = activity;
        this.url = url;
        this.prescriptionId = prescriptionId;
        this.preference = preference;
    }

    public void execute() {
        Map<String, String> headerParams = new HashMap<String, String>();
        // The auth uid goes in a header, not in the body, so the server gets it apart from the
        // JSON fields.
        headerParams.put("auth-uid", authUid);
        JSONObject jsonObject = new JSONObject();
        try {
            // With prescriptionId "p1" and preference 2 the body is
            // {"prescriptionId":"p1","preference":2}, so preference is sent as a JSON number, not
            // a string.
            jsonObject.put("prescriptionId", prescriptionId);
            jsonObject.put("preference", preference);
        } catch (JSONException e) {
        }

        MasterNetworkTask task = new MasterNetworkTask("SkipModuleTask");
        task.setHeaderParams(headerParams);
        task.POST(url, jsonObject);
        task.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String responseObject) {
                mSuccessListener.onSuccessfulResponse(responseObject);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                // The shared handler runs before the listener and is given the same ErrorVo, so
                // any state it sets up is already in place when the caller reacts.
                ErrorHandler.handleErrorState(mActivity, errorVo, authUid,
                        null, null, "SkipModuleTask");
                mErrorListener.onErrorResponse(errorCode, errorVo);
            }
        });
        task.execute();
    }
}
