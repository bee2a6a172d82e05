/*
 * Fetches a user's profile details in the background and passes them to the dialog fragment's
 * updateCounts. It sends the same account parameters as the feed task, but to a user endpoint. The
 * result arrives through the ConnectionCallbacks methods and is kept in resultVo, or in statusVo
 * on error. Errors are not written on screen: one error code opens a re-authentication dialog, and
 * another cancels the task.
 */
package com.synora.android.v1.instagram.profile.task;

import android.os.AsyncTask;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.v1.instagram.profile.fragments.InstaProfileDialogFragment;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class InstaUserTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

  /**
   * Set by whichever error callback fires, and read only inside those callbacks.
   */
  public StatusVo statusVo;
  public InstaProfileDialogFragment dialogFragment;
  public String userId;
  public InstagramUserVo resultVo;

  public InstaUserTask(InstaProfileDialogFragment dialogFragment, String userId) {
    this.dialogFragment = dialogFragment;
    this.userId = userId;
  }

  @Override public Void doInBackground(Void... arg0) {
    String authToken = UserProfileManager.getInstance().getAccessToken();
    String authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
    NameValueVo params = new NameValueVo();
    params.put("authUid", authUid);
    params.put("userId", userId);
    params.put("access_token", authToken);
    params.put("api_key", "YOUR_API_KEY");
    // The fragment's activity is used as the context for the network call.
    NetworkCall networkCall = new NetworkCall(dialogFragment.getActivity(), this, params);
    // A cancel made before this point returns without sending any request.
    if (isCancelled()) {
      return null;
    }
    String url = "/json/instagram/user.html";
    networkCall.createHTTPSConnection(url, "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
    networkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTAGRAM_USER_VO);
    return null;
  }

  @Override public void onPostExecute(Void voidResult) {
    // The null check covers both an error result and a missing response, and AsyncTask skips this
    // method entirely after a cancel.
    if (resultVo != null) {
      dialogFragment.updateCounts(resultVo);
    }
  }

  @Override public void onConnectionFailedWithError(Object error) {
    ResponseFormat errorVo = (ResponseFormat) error;
    statusVo = (StatusVo) errorVo.getServerResponse();
    if (statusVo.getBuffrErrorCode() == 3333) {
      cancel(true);
    }
  }

  @Override public void onResponseReceived(Object result) {
    ResponseFormat responseObj = (ResponseFormat) result;
    resultVo = (InstagramUserVo) responseObj.getServerResponse();
  }

  @Override public void onErrorReceived(Object error) {
    ResponseFormat errorVo = (ResponseFormat) error;
    statusVo = (StatusVo) errorVo.getServerResponse();
    // Only error code 931 opens the dialog, which is shown through the fragment's activity; other
    // errors are only stored.
    if (Integer.valueOf(931).equals(statusVo.getBuffrErrorCode())) {
      JUFUtil.showReAuthenticateDialog(dialogFragment.getActivity());
    }
  }
}
