/*
 * Fetches a further page of copied followers for a list that is already showing. It posts authUid,
 * id, access token, API key and, when one is known, a cursor to the cp.html endpoint. The
 * NetworkCall reports back through the ConnectionCallbacks methods, which store either resultVo or
 * statusVo on the task, and onPostExecute then passes resultVo to the adapter. If the task is
 * cancelled, AsyncTask calls onCancelled instead of onPostExecute, and the adapter clears its
 * auto-load state.
 */
package com.synora.android.v1.instagram.copyfollowers.task;

import android.os.AsyncTask;
import android.view.View;

import com.synora.android.R;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.instagram.copyfollowers.adapter.InstaCopyFollowersAdapter;
import com.synora.android.v1.instagram.copyfollowers.fragment.InstaCopyFollowersFragment;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class InstaCopyFollowerAutoLoadHttpTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks {

  public UpdateActivity activity;
  public String cursor;
  public String accessToken;
  public String authUid;
  public String id;
  public InstaCopyFollowersAdapter instaCopyFollowersAdapter;
  /**
   * Set only by onResponseReceived; onPostExecute hands it to the adapter as it stands, so it is
   * still null if no response was stored.
   */
  public InstagramResultVo resultVo;
  /**
   * Set by either error callback; its message is the text that displayError shows.
   */
  public StatusVo statusVo;

  public InstaCopyFollowerAutoLoadHttpTask(UpdateActivity activity, InstaCopyFollowersAdapter adapter, String token,
                                           String authUid, String id, String cursor) {
    this.accessToken = token;
    this.authUid = authUid;
    this.cursor = cursor;
    this.activity = activity;
    this.instaCopyFollowersAdapter = adapter;
    this.id = id;
  }

  @Override
  public Void doInBackground(Void... voids) {
    NameValueVo parameters = new NameValueVo();
    parameters.put("authUid", authUid);
    parameters.put("id", id);
    parameters.put("access_token", accessToken);
    parameters.put("api_key", "YOUR_API_KEY");
    // A null cursor sends no cursor parameter at all, not an empty one.
    if (cursor != null) {
      parameters.put("cursor", cursor);
    }
    NetworkCall networkCall = new NetworkCall(
        activity.getJuActivity(),
        this,
        parameters
    );
    // doInBackground runs off the UI thread, so the error view is updated through runOnUiThread.
    // Returning here means the request is never sent. Only a stored error (no connection) is
    // shown; a cancel by the screen going away has none, and its views are released.
    if (isCancelled()) {
      if (statusVo != null) {
        activity.getJuActivity().runOnUiThread(() -> displayError());
      }
      return null;
    }
    networkCall.createHTTPSConnection(
        "/json/instagram/cp.html",
        "POST",
        Enumerations.REQUEST_CATEGORY.CROWDFIRE
    );
    networkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTAGRAM_RESULT_VO);
    return null;
  }

  @Override
  public void onPostExecute(Void unused) {
    instaCopyFollowersAdapter.update(resultVo);
  }

  /**
   * Must run on the UI thread and expects statusVo to be set, which the one caller checks first.
   * Casting activity to InstaCopyFollowersFragment means the object passed as the UpdateActivity
   * must also be that fragment, or this throws ClassCastException.
   */
  public final void displayError() {
    activity.getProgressBar().setVisibility(View.GONE);
    activity.getInfoTextView().setText(statusVo.getMessage());
    activity.getInfoTextView().setVisibility(View.VISIBLE);
    ((InstaCopyFollowersFragment) activity).getHidingUserCheckbox().setVisibility(View.GONE);
  }

  @Override
  public void onCancelled() {
    // Runs in place of onPostExecute for a cancelled task, so the adapter drops its pending
    // auto-load instead of receiving a page.
    instaCopyFollowersAdapter.clearAutoLoad();
  }

  @Override
  public void onConnectionFailedWithError(Object response) {
    this.statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
  }

  @Override
  public void onResponseReceived(Object response) {
    this.resultVo = (InstagramResultVo) ((ResponseFormat) response).getServerResponse();
  }

  @Override
  public void onErrorReceived(Object response) {
    this.statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
    // For example, a code of 500 or no code at all replaces the text with the UNKNOWN_ERROR
    // string, while 931 leaves the server's text in place.
    Integer errorCode = this.statusVo.getBuffrErrorCode();
    // Only error code 931 keeps the server's message
    if(errorCode == null || errorCode != 931){
      this.statusVo.setMessage(activity.getJuActivity()
          .getResources()
          .getString(R.string.UNKNOWN_ERROR));
    }
  }
}
