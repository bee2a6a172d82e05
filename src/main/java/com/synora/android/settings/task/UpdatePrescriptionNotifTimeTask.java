/*
 * Posts the user's daily notification time as a JSON body and hands the server's string response
 * to the caller. execute() builds the payload from the hour and minute given to the constructor.
 * On failure it first lets ErrorHandler react against the stored activity, then passes the same
 * status code and ErrorVo to the caller's error listener.
 */
package com.synora.android.settings.task;

import androidx.appcompat.app.AppCompatActivity;

import com.synora.android.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePrescriptionNotifTimeTask {

    VolleyOnSuccessListener<String> mSuccessListener;
    /**
     * Sent as given with no range check; callers supply values in the form the server expects.
     */
    int hour;
    int minutes;
    VolleyOnErrorListener mErrorListener;
    private AppCompatActivity mActivity;
    private Synora mApplication;

    public UpdatePrescriptionNotifTimeTask(VolleyOnSuccessListener<String> successListener,
                                           VolleyOnErrorListener errorListener, Synora application, AppCompatActivity activity, int hour,
                                           int minutes) {
        mErrorListener = errorListener;
        mSuccessListener = successListener;
        mApplication = application;
        this.mActivity = activity;
        this.hour = hour;
        this.minutes = minutes;
    }

    public void execute() {

        String api = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/user/me/update-notification-time.html";

        JSONObject payload = new JSONObject();

        try {
            // For hour 9 and minutes 5 the body is {"notificationHour":9,"notificationMinute":5};
            // both are plain ints, not a formatted time string.
            payload.put("notificationHour", hour);
            payload.put("notificationMinute", minutes);
        } catch (JSONException e) {

        }

        MasterNetworkTask task = new MasterNetworkTask("UpdatePresNotifTimeTask");
        task.POST(api, payload);

        task.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                // Runs before the caller's listener, so the shared handling on the activity has
                // already happened by the time the listener sees the error.
                ErrorHandler.handleErrorState(mActivity, errorVo, null, null, null, "UpdatePresNotifTimeTask");
                mErrorListener.onErrorResponse(statusCode, errorVo);
            }
        });

        task.execute();

    }
}
