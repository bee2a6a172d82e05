/*
 * Deletes a post on the server by sending an HTTPS DELETE request on a background thread, then
 * reports the outcome to a listener on the UI thread. The constructor builds the NetworkCall with
 * this task as its callback target. doInBackground adds the auth-uid and access-token headers and
 * runs the request. The callback methods store the status code and either the response text or the
 * error message in fields, which onPostExecute reads to choose between the listener's success and
 * error methods. The listener must be set with setmListener before the task runs.
 */
package com.synora.android.shared.publish.timeline.network;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.interfaces.GenericAsyncTaskListener;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations.REQUEST_CATEGORY;
import com.synora.android.v1.networking.Enumerations.RESPONSE_TYPE;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

import java.util.HashMap;

public class TakeOffDeletePostTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

  public String mPostId;
  public String mAccessToken;
  public String mAuthUid;
  public GenericAsyncTaskListener mListener;
  public int statusCode;
  public String statusMessage = "";
  public NetworkCall mNetworkCall;
  public String mDeletePostResponse;
  public void setmListener(GenericAsyncTaskListener mListener) {
    this.mListener = mListener;
  }

  public TakeOffDeletePostTask(Activity mActivity, String authUid, String accessToken, String postId) {
    mPostId = postId;
    mAccessToken = accessToken;
    mAuthUid = authUid;
    NameValueVo nameValueVo = new NameValueVo();
    nameValueVo.put("authUid", mAuthUid);
    mNetworkCall = new NetworkCall(mActivity, this, nameValueVo);
  }

  @Override
  public Void doInBackground(Void... params) {
    HashMap<String, String> headerDataMap = new HashMap<>();
    headerDataMap.put("auth-uid", mAuthUid);
    headerDataMap.put("access-token", mAccessToken);
    // The post id is appended as the last path segment, so each task deletes exactly one post.
    String urlExtension = "/takeoff/api/2.1/posts/" + mPostId;
    mNetworkCall.createHTTPSConnection(urlExtension, "DELETE", headerDataMap, REQUEST_CATEGORY.PUBLISH);
    mNetworkCall.executeRequest("", RESPONSE_TYPE.STRING);
    return null;
  }

  @Override
  public void onPostExecute(Void aVoid) {
    try {
      // Only 200 counts as success. statusCode stays 0 when no callback has set it, so that case
      // also takes the error path with an empty message.
      if (statusCode != 200) {
        Log.e("Response", statusCode + statusMessage);
        mListener.genericAsyncTaskOnError(statusMessage);
      } else {
        Log.e("Response", mDeletePostResponse);
        mListener.genericAsyncTaskOnSuccess(mDeletePostResponse);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // This runs after either branch, and after any caught exception, so the queue meter is
    // refreshed whatever the result.
    UserProfileManager.getInstance().fetchQueueMeterData(null);
  }

  @Override
  public void onResponseReceived(Object response) {
    ResponseFormat responseFormat = (ResponseFormat) response;
    statusCode = responseFormat.getStatusCode();
    mDeletePostResponse = (String) responseFormat.getServerResponse();
  }

  @Override
  public void onConnectionFailedWithError(Object error) {
    ResponseFormat responseFormat = (ResponseFormat) error;
    statusCode = responseFormat.getStatusCode();
    // On errors the server payload is cast to StatusVo, while onResponseReceived casts a
    // successful payload to String.
    StatusVo status = (StatusVo) responseFormat.getServerResponse();
    statusMessage = status.getMessage();
  }

  @Override
  public void onErrorReceived(Object error) {
    ResponseFormat responseFormat = (ResponseFormat) error;
    statusCode = responseFormat.getStatusCode();
    StatusVo status = (StatusVo) responseFormat.getServerResponse();
    statusMessage = status.getMessage();
  }

}
