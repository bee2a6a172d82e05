/*
 * Fetches the takeoff post timeline from the server on a background thread and hands the parsed
 * result to a listener on the UI thread. doInBackground picks the post state and an optional time
 * bound from the loading type, then issues a GET through NetworkCall with this task as its
 * callback. The three callback methods store the status code, the message or the raw response in
 * fields, and onPostExecute reads those fields afterward to choose between error and success.
 * setListener must be called before the task runs, because onPostExecute uses the listener without
 * a null check.
 */
package com.synora.android.shared.takeoff.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineVo;
import com.synora.android.v1.interfaces.GenericAsyncTaskListener;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

import java.util.HashMap;
import java.util.TimeZone;

public class TakeOffTimeLineTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks {
    private Activity activity;
    /**
     * These three fields belong to each task instance.
     */
    private int statusCode = -1;
    private String statusMessage = "";
    private GenericAsyncTaskListener mListener;
    private String mTimelineTaskResponse;

    //If not explicitly set we will treat this case as [LOADING_TYPE.LOAD]
    private long mTimestamp = -1;
    /**
     * Chooses both the state parameter and which time bound, if any, is sent; the one-argument
     * constructor sets LOAD.
     */
    private LOADING_TYPE type;

    public TakeOffTimeLineTask(Activity activity) {
        this.activity = activity;
        this.type = LOADING_TYPE.LOAD;
    }
    public TakeOffTimeLineTask(Activity activity , long timestamp , LOADING_TYPE type) {
        this.activity = activity;
        this.mTimestamp = timestamp;
        this.type = type;
    }

    public void setListener(GenericAsyncTaskListener listener) {
        this.mListener = listener;
    }

    @Override
    protected Void doInBackground(Void... voidParams) {
        // Reset before the request so that only the values set by a callback decide the outcome;
        // if no callback runs, statusCode stays 0.
        statusCode = 0;
        statusMessage = null;
        mTimelineTaskResponse = null;
        UserProfileManager userProfileManager = UserProfileManager.getInstance();
        String accessToken = userProfileManager.getAccessToken();
        String authUid = userProfileManager.getCurrentSelectedAuthUId();
        TimeZone tZone = TimeZone.getDefault();
        String url = "/takeoff/api/2.1/posts";
        NameValueVo urlParameters = new NameValueVo();
        urlParameters.put("timezone", tZone.getID());
        // LOAD and LOAD_NEXT ask for scheduled posts, while LOAD_EARLIER asks for archived ones.
        if (type == LOADING_TYPE.LOAD || type == LOADING_TYPE.LOAD_NEXT) {
            urlParameters.put("state","scheduled");
        } else {
            urlParameters.put("state","archived");

        }

        // The bound is the timestamp plus one, added as a long before the string concatenation, so
        // a timestamp of 1000 sends "1001". LOAD sends no bound, so the -1 default timestamp is
        // never sent.
        if (type == LOADING_TYPE.LOAD_EARLIER) {
            urlParameters.put("endTime", mTimestamp + 1 + "");
        } else if (type == LOADING_TYPE.LOAD_NEXT) {
            urlParameters.put("startTime", mTimestamp + 1 + "");
        }

        HashMap<String, String> customHeader = new HashMap<String, String>();
        customHeader.put("auth-uid", authUid);
        customHeader.put("access-token", accessToken);

        NetworkCall networkCall = new NetworkCall(
                activity,
                this,
                urlParameters
        );

        // A task cancelled before this point sends no request.
        if (!isCancelled()) {
            networkCall.createHTTPSConnection(
                    url,
                    "GET",
                    customHeader,
                    Enumerations.REQUEST_CATEGORY.PUBLISH
            );
            networkCall.executeRequest("", Enumerations.RESPONSE_TYPE.STRING);
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        // Any status other than 200 is reported here, and the branches below are skipped. This
        // includes 0, which remains when no callback ran.
        if (statusCode != 200) {
            Log.e("Error Received", statusCode + " " + statusMessage);
            mListener.genericAsyncTaskOnError(statusCode + statusMessage);
        } else if (statusCode != 0 && statusMessage != null) {
            mListener.genericAsyncTaskOnError(statusMessage);
        } else {
            try {
                Gson gson = new GsonBuilder().
                        serializeNulls()
                        .create();
                TakeOffTimeLineVo postVo = gson.fromJson(mTimelineTaskResponse, TakeOffTimeLineVo.class);
                // A null or empty response string parses to null, and then neither listener method
                // is called.
                if (postVo != null) {
                    // Setting the loading type on the result tells the listener whether this was a
                    // first load, an earlier page or a next page.
                    postVo.setType(type);
                    mListener.genericAsyncTaskOnSuccess(postVo);
                }
            } catch (Exception e) {
                if (statusCode != 200) {
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_UPLOAD_ERROR, statusCode + "");
                    String Error = statusCode + statusMessage;
                    mListener.genericAsyncTaskOnError(Error);
                }
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectionFailedWithError(Object resultFailure) {
        // Failure responses carry a StatusVo, and its message is kept for onPostExecute to report.
        ResponseFormat resultFailureResponseFormat = (ResponseFormat) resultFailure;
        statusCode = resultFailureResponseFormat.getStatusCode();
        statusMessage = ((StatusVo) resultFailureResponseFormat.getServerResponse()).getMessage();
    }

    @Override
    public void onResponseReceived(Object resultSuccess) {
        ResponseFormat resultSuccessResponseFormat = (ResponseFormat) resultSuccess;
        statusCode = resultSuccessResponseFormat.getStatusCode();
        // The body is kept as a raw JSON string and parsed later on the UI thread in
        // onPostExecute.
        mTimelineTaskResponse = (String) resultSuccessResponseFormat.getServerResponse();
    }

    @Override
    public void onErrorReceived(Object resultError) {
        ResponseFormat resultErrorResponseFormat = (ResponseFormat) resultError;
        statusCode = resultErrorResponseFormat.getStatusCode();
        // Same handling as a connection failure: the status code and StatusVo message are stored
        // for onPostExecute.
        statusMessage = ((StatusVo) resultErrorResponseFormat.getServerResponse()).getMessage();
    }

    public enum LOADING_TYPE {
        LOAD, //Loading w/o LoadEarlier or LoadNext
        LOAD_EARLIER, //Load archived posts before the timestamp
        LOAD_NEXT, //Load scheduled posts after the timestamp
    }
}
