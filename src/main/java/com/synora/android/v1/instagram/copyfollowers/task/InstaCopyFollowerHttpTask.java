/*
 * Runs the first copy-followers request for a chosen account id and shows the outcome.
 * onPreExecute empties the adapter and marks it as holding copyFollower results. doInBackground
 * publishes a progress message and posts to cp.html, and the ConnectionCallbacks methods store
 * either resultVo or statusVo. onPostExecute then picks one of four outcomes: the stored error, an
 * error carried in the result, an empty result, or a page handed to the adapter. The casts require
 * the UpdateActivity passed in to also be an InstaCopyFollowersFragment.
 */
package com.synora.android.v1.instagram.copyfollowers.task;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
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

public class InstaCopyFollowerHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

  public UpdateActivity updateActivity;
  public String cursor;
  public String accessToken;
  public String id;
  public InstaCopyFollowersAdapter adapter;
  public InstagramResultVo resultVo;
  public String msg;
  public StatusVo statusVo;
  public Synora mApplication;

  public InstaCopyFollowerHttpTask(UpdateActivity activity, InstaCopyFollowersAdapter adapter, String token, String id, String cursor) {

    this.updateActivity = activity;
    this.accessToken = token;
    this.cursor = cursor;
    this.adapter = adapter;
    this.id = id;
    mApplication = Synora.getInstance();
  }

  @Override
  public void onPreExecute() {
    // Clearing first removes the previous list before progress is shown.
    // InstaSearchAutoLoadHttpTask checks the result type and will not merge its pages while the
    // type is copyFollower.
    adapter.clear();
    adapter.setResultType("copyFollower");
    // The string is loaded on the UI thread and kept in msg so that doInBackground can publish it.
    msg = updateActivity.getJuActivity().getResources().getString(R.string.COPY_FOLLOWERS_PROGRESS);
  }

  @Override
  public Void doInBackground(Void... voids) {

    // publishProgress delivers msg to onProgressUpdate on the UI thread, which shows the progress
    // bar and hides the info text and checkbox.
    publishProgress(msg);
    // The account is read when the task runs, not when it is built, so the request uses whichever
    // account is selected at that moment.
    String authuid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
    NameValueVo parameters = new NameValueVo();
    parameters.put("authUid", authuid);
    parameters.put("id", id);
    parameters.put("access_token", accessToken);
    parameters.put("api_key", "YOUR_API_KEY");
    if (cursor != null) {
      parameters.put("cursor", cursor);
    }
    NetworkCall networkCall = new NetworkCall(
        updateActivity.getJuActivity(),
        this,
        parameters
    );
    // A cancelled AsyncTask skips onPostExecute, so any error display has to be posted from here.
    // With no stored error, the task ends without touching the views.
    if (isCancelled()) {
      if (statusVo == null) {
        return null;
      }
      updateActivity.getJuActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          updateActivity.getInfoTextView().setText(statusVo.getMessage());
          updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
          ((InstaCopyFollowersFragment) updateActivity)
              .getHidingUserCheckbox()
              .setVisibility(View.GONE);
        }
      });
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
    // Both views are hidden before any branch runs, so every outcome starts from the same state;
    // only the success branch can show the checkbox again.
    updateActivity.getProgressBar().setVisibility(View.GONE);
    ((InstaCopyFollowersFragment) updateActivity)
        .getHidingUserCheckbox()
        .setVisibility(View.GONE);
    // This branch reads statusVo, so it expects an error callback to have stored one whenever no
    // result arrived.
    if (resultVo == null) {
      updateActivity.getInfoTextView().setText(statusVo.getMessage());
      updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
      return;
    }
    resultVo.getRecords();
    if (resultVo.getBuffrErrorCode() != null) {
      updateActivity.getInfoTextView().setText(resultVo.getMessage());
      updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
    } else if (resultVo.getCursor() == null && (resultVo.getRecords() == null || resultVo.getRecords().size() == 0)) {
      String message = updateActivity.getJuActivity().getResources().getString(R.string.KEYWORD_FOLLOWERS_NONE);
      updateActivity.getInfoTextView().setText(message);
      updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
    } else {
      adapter.update(resultVo);
      updateActivity.getInfoTextView().setText(updateActivity.getJuActivity().getResources().getString(R.string.HIDING_PREVIOUSLY_FOLLOWED_USERS));
      updateActivity.getInfoTextView().setTextColor(Color.parseColor("#00A651"));
      updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
      // The hiding checkbox is shown only for free users; other users see the green message
      // without it.
      if (UserProfileManager.getInstance().getUserDetailVo().isFreeUser()) {
        ((InstaCopyFollowersFragment) updateActivity)
            .getHidingUserCheckbox()
            .setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onProgressUpdate(String... msg) {
    updateActivity.getProgressTextView().setText(msg[0]);
    updateActivity.getProgressBar().setVisibility(View.VISIBLE);
    updateActivity.getInfoTextView().setVisibility(View.GONE);
    ((InstaCopyFollowersFragment) updateActivity)
        .getHidingUserCheckbox()
        .setVisibility(View.GONE);
  }

  @Override
  public void onConnectionFailedWithError(Object object) {
    ResponseFormat responseFormat = (ResponseFormat) object;
    statusVo = (StatusVo) responseFormat.getServerResponse();
    Integer errorCode = statusVo.getBuffrErrorCode();
    // Only code 3333 cancels the task, with interruption allowed. AsyncTask then runs onCancelled
    // instead of onPostExecute, so none of the outcome views above are set.
    if (errorCode == 3333) {
      cancel(true);
    }
  }

  @Override
  public void onResponseReceived(Object object) {
    ResponseFormat responseFormat = (ResponseFormat) object;
    resultVo = (InstagramResultVo) responseFormat.getServerResponse();
  }

  @Override
  public void onErrorReceived(Object object) {
    ResponseFormat responseFormat = (ResponseFormat) object;
    this.statusVo = (StatusVo) responseFormat.getServerResponse();
    Integer errorCode = statusVo.getBuffrErrorCode();
    // Only error code 931 keeps the server's message
    if(errorCode == null || errorCode != 931){
      statusVo.setMessage(updateActivity.getJuActivity()
          .getResources()
          .getString(R.string.UNKNOWN_ERROR));
    }
  }
}
