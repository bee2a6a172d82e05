/*
 * Loads a user's media feed in the background, hands it to a grid adapter, and shows any error in
 * a progress view. doInBackground builds the request parameters from the current account and posts
 * them through NetworkCall. NetworkCall reports back through the ConnectionCallbacks methods,
 * which store the response in feedVo and errors in sError. Errors are published with the marker
 * "PUBLISH_ERROR", so onProgressUpdate writes the message on the UI thread. The setters supply the
 * adapter and the progress view that onPostExecute and onProgressUpdate read.
 */
package com.synora.android.v1.instagram.profile.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.instagram.profile.adapter.InstaProfileGridAdapter;
import com.synora.android.v1.instagram.vo.InstagramFeedVo;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class InstaFeedTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

  /**
   * Holds the last server error status; the error callbacks set it and the UI-thread code reads
   * its message.
   */
  public StatusVo sError = null;
  public Activity mActivity;
  public View progressView;
  /**
   * Filled by onResponseReceived and passed to the adapter in onPostExecute; it stays null if no
   * response came.
   */
  public InstagramFeedVo feedVo;
  public String userId;
  public InstaProfileGridAdapter adapter;

  public InstaFeedTask(Activity mActivity, String userId) {
    this.mActivity = mActivity;
    this.userId = userId;
  }

  /**
   * Runs on the UI thread before doInBackground; the progress view is optional at this stage.
   */
  @Override public void onPreExecute() {
    if (progressView != null) {
      progressView.setVisibility(View.VISIBLE);
    }
  }

  @Override public Void doInBackground(Void... arg0) {
    String authToken = UserProfileManager.getInstance().getAccessToken();
    String authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
    NameValueVo params = new NameValueVo();
    // The parameters identify the signed-in account (authUid and access token) and the profile to
    // load (userId).
    params.put("authUid", authUid);
    params.put("userId", userId);
    params.put("access_token", authToken);
    params.put("api_key", "YOUR_API_KEY");
    // This task is passed as the callback, so the response and error methods below receive the
    // outcome of the request.
    NetworkCall networkCall = new NetworkCall(mActivity, this, params);
    // doInBackground runs off the UI thread, so the error display for a cancelled task is posted
    // through runOnUiThread. It reads sError, which is still null if no error was stored before
    // the cancellation.
    if (isCancelled()) {
      mActivity.runOnUiThread(new Runnable() {
        @Override public void run() {
          if (progressView != null) {
            progressView.findViewById(R.id.instagram_profile_progress).setVisibility(View.GONE);
            TextView publishProgressStatusTV =
                (TextView) progressView.findViewById(R.id.instagram_profile_tv_progress);
            publishProgressStatusTV.setText(sError != null ? sError.getMessage() : "");
            publishProgressStatusTV.setVisibility(View.VISIBLE);
          }
        }
      });
    } else {
      // The request is sent only when the task was not cancelled before this point.
      String url = "/json/instagram/feed.html";
      networkCall.createHTTPSConnection(url, "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
      networkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTAGRAM_FEED_VO);
    }
    return null;
  }

  @Override public void onPostExecute(Void voidResult) {
    // AsyncTask calls this on the UI thread only if the task was not cancelled, so a cancel from
    // onConnectionFailedWithError skips the adapter update. feedVo is null here if an error came
    // instead of a response.
    adapter.update(feedVo);
  }

  public void setAdapter(InstaProfileGridAdapter adapter) {
    this.adapter = adapter;
  }

  /**
   * @param progressView The view showing load progress and errors.
   */
  public void setProgressView(View progressView) {
    this.progressView = progressView;
  }

  @Override public void onConnectionFailedWithError(Object error) {
    // The error payload is unwrapped to a StatusVo. Code 3333 also cancels the task, with
    // interruption allowed, and the error is published in every case.
    ResponseFormat errorVo = (ResponseFormat) error;
    sError = (StatusVo) errorVo.getServerResponse();
    if (sError.getBuffrErrorCode() == 3333) {
      cancel(true);
    }
    // AsyncTask delivers this update to onProgressUpdate only while the task is not cancelled.
    publishProgress("PUBLISH_ERROR");
  }

  @Override public void onResponseReceived(Object result) {
    ResponseFormat responseObj = (ResponseFormat) result;
    // Stores the parsed feed for onPostExecute; nothing is shown to the user here.
    feedVo = (InstagramFeedVo) responseObj.getServerResponse();
  }

  @Override public void onErrorReceived(Object error) {
    ResponseFormat errorVo = (ResponseFormat) error;
    sError = (StatusVo) errorVo.getServerResponse();
    // Unlike onConnectionFailedWithError, this path never cancels, so onPostExecute still runs
    // afterward.
    publishProgress("PUBLISH_ERROR");
  }

  @Override public void onProgressUpdate(String... values) {
    // Only the first value is read, and only the error marker is handled; any other string is
    // ignored.
    String status = values[0];
    if (status.equals("PUBLISH_ERROR")) {
      // Hides the spinner inside the progress view and replaces the status text with the server
      // message.
      progressView.findViewById(R.id.instagram_profile_progress).setVisibility(View.GONE);
      TextView publishProgressStatusTV =
          (TextView) progressView.findViewById(R.id.instagram_profile_tv_progress);
      publishProgressStatusTV.setText(sError.getMessage());
    }
  }
}
