/*
 * Fetches one further page of copy-follower results in the background and hands it to an auto-load
 * adapter. The constructor only stores its inputs. doInBackground reads the access token and
 * selected auth id from UserProfileManager, builds the POST body and runs the request. The
 * connection callbacks store the parsed body in resultVo or the server status in statusVo.
 * onPostExecute passes resultVo to the adapter, while cancellation tells the adapter to stop
 * auto-loading instead.
 */
package com.synora.android.v1.twitter.copyfollowers.task;

import android.os.AsyncTask;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.adapter.AutoLoadAdapter;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.ResultVo;
import com.synora.android.v1.vo.StatusVo;

public class CopyFollowersAutoLoadHttpTask extends AsyncTask<Void, Void, Void> implements
    ConnectionCallbacks {

  public UpdateActivity activity;

  public StatusVo statusVo;

  /**
   * Set only by onResponseReceived and stays null otherwise; onPostExecute passes it to the
   * adapter either way.
   */
  public ResultVo resultVo;

  public AutoLoadAdapter<ResultVo> autoLoadAdapter;

  public boolean showAll;

  public String username;

  /**
   * Server paging token for the requested page; when it is null the request is sent with no cursor
   * parameter at all.
   */
  public String cursor;

  public CopyFollowersAutoLoadHttpTask(UpdateActivity activity,
                                           AutoLoadAdapter<ResultVo> autoLoadAdapter,
                                           boolean showAll,
                                           String username, String cursor) {
    this.activity = activity;
    this.autoLoadAdapter = autoLoadAdapter;
    this.showAll = showAll;
    this.username = username;
    this.cursor = cursor;
  }

  @Override
  public Void doInBackground(Void... params) {
    final String accessToken = UserProfileManager.getInstance().getAccessToken();
    final String authuid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
    NameValueVo requestData;
    requestData = new NameValueVo();
    requestData.put("authUid", authuid);
    requestData.put("access_token", accessToken);
    requestData.put("un", username);
    // The flag travels as the text "true" or "false".
    requestData.put("sa", String.valueOf(showAll));
    requestData.put("api_key", "YOUR_API_KEY");

    if (cursor != null) {
      requestData.put("cursor", cursor);
    }

    NetworkCall networkCall;
    networkCall = new NetworkCall(activity.getJuActivity(), this, requestData);
    networkCall.createHTTPSConnection("/json/twitter/advance-copy-follower.html", "POST",
        Enumerations.REQUEST_CATEGORY.CROWDFIRE);
    // The RESULT_VO response type matches the ResultVo cast in onResponseReceived.
    networkCall.executeRequest(Enumerations.RESPONSE_TYPE.RESULT_VO);
    
    return null;
  }

  
  @Override
  public void onPostExecute(Void result) {
    autoLoadAdapter.update(resultVo);
  }

  @Override
  public void onCancelled() {
    // Runs instead of onPostExecute once the task is cancelled, so the adapter gets told to stop
    // auto-loading rather than receiving a page.
    autoLoadAdapter.clearAutoLoad();
  }

  @Override
  public void onConnectionFailedWithError(Object object) {
    ResponseFormat responseFormat = (ResponseFormat) object;
    // Both failure callbacks keep the server's status here and leave resultVo untouched.
    statusVo = (StatusVo) responseFormat.getServerResponse();
  }

  @Override
  public void onResponseReceived(Object object) {
    ResponseFormat responseFormat = (ResponseFormat) object;
    resultVo = (ResultVo) responseFormat.getServerResponse();
  }

  @Override
  public void onErrorReceived(Object object) {
    ResponseFormat responseFormat = (ResponseFormat) object;
    statusVo = (StatusVo) responseFormat.getServerResponse();
  }
}
