/*
 * Fetches previously-followed data for one auth id in a single POST and reports the outcome to a
 * GenericAsyncTaskListener. The constructor builds the request, and doInBackground publishes a
 * progress message and runs it. The callbacks fill either recentFolloweresVo or statusVo.
 * onPostExecute reports success when a body arrived and otherwise passes statusVo's message as the
 * error. setListener has to be called before execute, because both progress and completion call
 * the listener.
 */
package com.synora.android.v1.twitter.copyfollowers.task;

import android.os.AsyncTask;
import android.view.View;

import com.synora.android.R;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.interfaces.GenericAsyncTaskListener;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.twitter.copyfollowers.vo.CopyRecentFollowersVo;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class CopyRecentFollowersHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks { 
  public UpdateActivity updateActivity;
    
  /**
   * Non-null only after a successful response; onPostExecute uses it to choose between the success
   * and error callbacks.
   */
  public CopyRecentFollowersVo recentFolloweresVo;
  
  public StatusVo statusVo;
  
  public NetworkCall mNetworkCall;
  
  public String msg;
  
  public GenericAsyncTaskListener listener;
  
  public void setListener(GenericAsyncTaskListener listener) {
    this.listener = listener;
  }

  public CopyRecentFollowersHttpTask(UpdateActivity activity, String accessToken, String authId) { 
    this.updateActivity = activity;
    
    // Starts null, so the info-text branch in onPreExecute has nothing to show for a new task
    // unless the public field is set first.
    this.statusVo = null;
    
    NameValueVo reqData = new NameValueVo();
    reqData.put("authUid", authId);
    reqData.put("access_token", accessToken);
    reqData.put("api_key", "YOUR_API_KEY");
    
    mNetworkCall = new NetworkCall(activity.getJuActivity(), this, reqData);
  }
  
  @Override
  public void onPreExecute() { 
    msg = updateActivity.getJuActivity().getResources().getString(R.string.COPY_RECENT_FOLLOWERS_PROGRESS);
    if (null != statusVo) {
      if (null != updateActivity) {
        updateActivity.getInfoTextView().setText(statusVo.getMessage());
        updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public Void doInBackground(Void... params) { 
    publishProgress(msg);
    
    mNetworkCall.createHTTPSConnection("/json/twitter/previously-followed-from.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
    // The COPY_RECENT_FOLLOWERS_VO response type matches the cast in onResponseReceived.
    mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.COPY_RECENT_FOLLOWERS_VO);
    
    return null;
  }

  @Override
  public void onPostExecute(Void v) {
    if (null == recentFolloweresVo) { 
      // Any outcome without a body lands here and reads statusVo's message.
      listener.genericAsyncTaskOnError(statusVo.getMessage());
    } else { 
      listener.genericAsyncTaskOnSuccess(recentFolloweresVo);
    }
  }

  @Override
  public void onProgressUpdate(String... msg) {
    // Progress is tagged with this class's fully qualified name.
    listener.genericAsyncTaskOnProgress(this.getClass().getName(), msg[0]);
  }

  @Override
  public void onConnectionFailedWithError(Object obj) { 
    ResponseFormat responseFormat = (ResponseFormat) obj;
    statusVo = (StatusVo) responseFormat.getServerResponse();
    // Status 3333 also cancels the task, so AsyncTask skips onPostExecute and the listener
    // receives no final callback.
    if(responseFormat.getStatusCode() == 3333) {
      cancel(true);
    }
  }

  @Override
  public void onResponseReceived(Object obj) { 
    ResponseFormat responseFormat = (ResponseFormat) obj;
    recentFolloweresVo = (CopyRecentFollowersVo) responseFormat.getServerResponse();
  }

  @Override
  public void onErrorReceived(Object obj) { 
    ResponseFormat responseFormat = (ResponseFormat) obj;
    statusVo =  (StatusVo) responseFormat.getServerResponse();
    // Error 703 keeps the server's message
    if (!Integer.valueOf(703).equals(statusVo.getBuffrErrorCode())) {
      // Any other code, including a null code, is replaced with the generic unknown-error text.
      statusVo.setMessage(updateActivity.getJuActivity().getResources()
          .getString(R.string.UNKNOWN_ERROR));
    }
  }
}
