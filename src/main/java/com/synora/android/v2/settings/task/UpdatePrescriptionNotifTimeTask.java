/*
 * Posts a daily notification time to the server as a JSON body of hour and minute, and reports the
 * outcome to the caller. The constructor keeps the two listeners, the activity and the time.
 * execute() builds the body, sends it through a MasterNetworkTask and forwards a string response
 * to the success listener. On failure the shared error handler runs against the activity first,
 * then the error listener gets the code and error.
 */
package com.synora.android.v2.settings.task;

import androidx.appcompat.app.AppCompatActivity;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePrescriptionNotifTimeTask {

    public WebServiceSuccessListener<String> mSuccessListener;
    public WebServiceErrorListener mErrorListener;
    public AppCompatActivity mActivity;
    public int hour;
    public int minutes;

    public UpdatePrescriptionNotifTimeTask(WebServiceSuccessListener<String> listener, WebServiceErrorListener errorListener, AppCompatActivity activity, int hour, int min) {
        mErrorListener = errorListener;
        mSuccessListener = listener;
        mActivity = activity;
        this.hour = hour;
        this.minutes = min;
    }

    public void execute() {

        final String url = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/user/me/update-notification-time.html";
        JSONObject requestJSON = new JSONObject();
        try {
            // The values go in exactly as given. Nothing here limits the hour to 0-23 or the
            // minute to 0-59.
            requestJSON.put("notificationHour", hour);
            requestJSON.put("notificationMinute", minutes);
        } catch (JSONException e) {
        }
        MasterNetworkTask task = new MasterNetworkTask("UpdatePresNotifTimeTask");
        task.POST(url, requestJSON);
        task.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String result) {
                mSuccessListener.onSuccessfulResponse(result);
            }

            @Override
            public void onErrorResponse(int code, ErrorVo error) {
                // This runs before the caller's listener, so the shared handling on the activity
                // has already happened when the caller reacts.
                ErrorHandler.handleErrorState(mActivity, error, null, null, null, "UpdatePresNotifTimeTask");
                mErrorListener.onErrorResponse(code, error);
            }
        });
        task.execute();
    }
}
