/*
 * Sends an authenticated DELETE for one post and reports the outcome to a
 * GenericAsyncTaskListener. NetworkCall runs the request inside doInBackground and answers through
 * the ConnectionCallbacks methods, which store the status code and either the response body or the
 * server's status message in fields. onPostExecute then reads those fields on the UI thread and
 * calls the listener, so setmListener has to be called before the task finishes for the result to
 * be delivered.
 */
package com.synora.android.shared.takeoff.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.synora.android.v1.interfaces.GenericAsyncTaskListener;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

import java.util.HashMap;

/**
 * AsyncTask to delete a social media post
 */
public class TakeOffDeletePostTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    /**
     * Created once in the constructor, with authUid passed as a request parameter.
     */
    private NetworkCall mNetworkCall;
    String mAuthUid;
    String mAccessToken;
    String mPostId;
    private String statusMessage = "";

    private String mDeletePostResponse;
    private GenericAsyncTaskListener mListener;
    /**
     * Stays 0 if no callback runs, which onPostExecute treats as an error.
     */
    private int statusCode;

    public void setmListener(GenericAsyncTaskListener listener) {
        mListener = listener;
    }

    public TakeOffDeletePostTask(Activity mActivity, String authuid, String accessToken, String postid) {
        mPostId = postid;
        mAccessToken = accessToken;
        mAuthUid = authuid;
        NameValueVo mParameters = new NameValueVo();
        mParameters.put("authUid", mAuthUid);
        mNetworkCall = new NetworkCall( mActivity, this, mParameters );
    }

    @Override
    protected Void doInBackground(Void... voids) {
        HashMap<String, String> customHeaders = new HashMap<>();
        customHeaders.put("auth-uid", mAuthUid);
        customHeaders.put("access-token", mAccessToken);
        // The post id is the last path segment, e.g. id 42 gives /takeoff/api/2.1/posts/42.
        String url = "/takeoff/api/2.1/posts/" + mPostId; //url endpoint


        mNetworkCall.createHTTPSConnection(url, "DELETE", customHeaders, Enumerations.REQUEST_CATEGORY.PUBLISH);
        // Sent with an empty body; the reply is requested as a string.
        mNetworkCall.executeRequest("", Enumerations.RESPONSE_TYPE.STRING);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        try {
            // Only 200 counts as success; any other code, including other 2xx codes, takes the
            // error branch.
            if (statusCode == 200) {
                Log.e("Response", mDeletePostResponse);
                mListener.genericAsyncTaskOnSuccess(mDeletePostResponse);
            } else {
                // The code and message are joined with no separator, e.g. 404 and "Not found" give
                // "404Not found".
                String Error = statusCode + statusMessage;
                Log.e("Response", Error);
                mListener.genericAsyncTaskOnError(Error);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailedWithError(Object object) {
        ResponseFormat error = (ResponseFormat) object;
        statusCode = error.getStatusCode();
        // On failure the server response is cast to StatusVo, while on success it is cast to
        // String.
        statusMessage = ((StatusVo) error.getServerResponse()).getMessage();
    }

    @Override
    public void onResponseReceived(Object object) {
        ResponseFormat reply = (ResponseFormat) object;
        statusCode = reply.getStatusCode();
        mDeletePostResponse = (String) reply.getServerResponse();

    }

    @Override
    public void onErrorReceived(Object object) {
        ResponseFormat error = (ResponseFormat) object;
        statusCode = error.getStatusCode();
        statusMessage = ((StatusVo) error.getServerResponse()).getMessage();
    }
}
