/*
 * Asks the server to publish a queued post immediately with a POST to that post's post_now path
 * and reports the outcome to a GenericAsyncTaskListener set through setListener. NetworkCall
 * answers through the ConnectionCallbacks methods, which store the status code and either the body
 * or the server's status message. onPostExecute then reads those fields on the UI thread to choose
 * between the success and error callbacks.
 */
package com.synora.android.shared.takeoff.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.synora.android.v1.interfaces.GenericAsyncTaskListener;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

import java.util.HashMap;

public class TakeOffPostNowTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks {


    String mAuthUid;
    String mAccessToken;
    String updateId;
    private String statusMessage = "";
    Activity activity;

    private String mPostNowResponse;
    /**
     * -1 means no callback has reported a status yet, which onPostExecute treats as an error.
     */
    private int statusCode = -1;
    private GenericAsyncTaskListener listener;

    public TakeOffPostNowTask(Activity activity, String mAuthUid, String mAccessToken, String updateid) {
        this.mAuthUid = mAuthUid;
        this.mAccessToken = mAccessToken;
        this.updateId = updateid;
        this.activity = activity;
    }

    public void setListener(GenericAsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The update id sits between posts and post_now, e.g. id 7 gives
        // /takeoff/api/2.1/posts/7/post_now.
        String procesUrl =  "/takeoff/api/2.1/posts/" + updateId + "/post_now";
        HashMap<String, String> mHeaderHashMap = new HashMap<>();
        mHeaderHashMap.put("auth-uid", mAuthUid);
        mHeaderHashMap.put("access-token", mAccessToken);
        NameValueVo urlParameters = new NameValueVo();
        // The auth uid goes to NetworkCall as a URL parameter as well as in the auth-uid header.
        urlParameters.put("authUid", mAuthUid);
        NetworkCall networkCall = new NetworkCall(activity, this, urlParameters);
        networkCall.createHTTPSConnection(procesUrl, "POST", mHeaderHashMap, Enumerations.REQUEST_CATEGORY.PUBLISH);
        // Sent with an empty body; the reply is requested as a string.
        networkCall.executeRequest("", Enumerations.RESPONSE_TYPE.STRING);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // With a body, a non-200 status makes the error text the code followed directly by the
        // body; with none, the code followed by the stored message, e.g. 403 and "Denied" give
        // "403Denied".
        if (!TextUtils.isEmpty(mPostNowResponse)) {
            if (statusCode != 200) {
                String Error = statusCode + mPostNowResponse;
                listener.genericAsyncTaskOnError(Error);
            } else {
                listener.genericAsyncTaskOnSuccess(mPostNowResponse);
            }
        } else {
            // A 200 with an empty body calls neither listener method.
            if (statusCode != 200) {
                String Error = statusCode + statusMessage;
                listener.genericAsyncTaskOnError(Error);
            }
        }
    }

    @Override
    public void onConnectionFailedWithError(Object object) {
        ResponseFormat error = (ResponseFormat) object;
        statusCode = error.getStatusCode();
        // On failure the server response is cast to StatusVo; on success it is cast to String.
        statusMessage = ((StatusVo) error.getServerResponse()).getMessage();
    }

    @Override
    public void onResponseReceived(Object object) {
        ResponseFormat reply = (ResponseFormat) object;
        statusCode = reply.getStatusCode();
        mPostNowResponse = (String) reply.getServerResponse();
    }

    @Override
    public void onErrorReceived(Object object) {
        ResponseFormat error = (ResponseFormat) object;
        statusCode = error.getStatusCode();
        statusMessage = ((StatusVo) error.getServerResponse()).getMessage();
    }
}
