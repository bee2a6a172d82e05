/*
 * Loads a further page of user-search results for the query in userName. It posts q, authUid,
 * access token, API key and an optional cursor to search.html, reading the account and token from
 * UserProfileManager inside doInBackground. The callbacks store resultVo or statusVo, and
 * onPostExecute merges the page into the adapter only while the adapter still holds search
 * results; otherwise it shows an error. A connection failure with code 3333 cancels the task,
 * after which onCancelled clears the adapter's auto-load.
 */
package com.synora.android.v1.instagram.copyfollowers.task;

import android.os.AsyncTask;
import android.view.View;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.instagram.interfaces.InstaMultiResultAdapter;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class InstaSearchAutoLoadHttpTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks {

  public UpdateActivity activity;
  public String cursor;
  public String userName;
  public InstaMultiResultAdapter<InstagramResultVo> autoLoadAdapter;
  public InstagramResultVo resultVo;
  public StatusVo statusVo;

  public InstaSearchAutoLoadHttpTask(UpdateActivity activity,
                                     InstaMultiResultAdapter<InstagramResultVo> autoLoadAdapter, String userName,
                                     String cursor) {
    this.userName = userName;
    this.cursor = cursor;
    this.activity = activity;
    this.autoLoadAdapter = autoLoadAdapter;
  }

  @Override
  public void onPreExecute() {
    // In this task, only displayError hides the progress bar again; a successful update leaves it
    // as it is.
    activity.getProgressBar().setVisibility(View.VISIBLE);
    activity.getInfoTextView().setVisibility(View.GONE);
  }

  @Override
  public Void doInBackground(Void... voids) {
    // Both values are read at run time, so the page is fetched for the account selected when the
    // task runs.
    String token = UserProfileManager.getInstance().getAccessToken();
    String authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
    NameValueVo parameters = new NameValueVo();
    parameters.put("q", userName);
    parameters.put("authUid", authUid);
    parameters.put("access_token", token);
    parameters.put("api_key", "YOUR_API_KEY");
    if (cursor != null) {
      parameters.put("cursor", cursor);
    }
    NetworkCall networkCall = new NetworkCall(
        activity.getJuActivity(),
        this,
        parameters
    );
    // Views can only be touched on the UI thread, so the error is posted there and the request is
    // skipped. A cancel by the screen going away stores no error and its views are released.
    if (isCancelled()) {
      if (statusVo != null) {
        activity.getJuActivity().runOnUiThread(() -> displayError());
      }
      return null;
    }
    networkCall.createHTTPSConnection(
        "/json/instagram/search.html",
        "POST",
        Enumerations.REQUEST_CATEGORY.CROWDFIRE
    );
    networkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTAGRAM_RESULT_VO);
    return null;
  }

  @Override
  public void onPostExecute(Void unused) {
    // If the adapter's type is no longer search, for example after InstaCopyFollowerHttpTask set
    // it to copyFollower, the page is not merged and displayError runs instead. The same happens
    // when resultVo is null.
    if ("search".equals(autoLoadAdapter.getResultType()) && resultVo != null) {
      autoLoadAdapter.update(resultVo);
    } else {
      displayError();
    }
  }

  /**
   * Called from onPostExecute and from the cancelled branch. When no error was stored, it falls
   * back to the UNKNOWN_ERROR string, so a page dropped because of a type mismatch still shows
   * text.
   */
  public final void displayError() {
    activity.getProgressBar().setVisibility(View.GONE);
    activity.getInfoTextView().setText(statusVo != null ? statusVo.getMessage()
        : activity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
    activity.getInfoTextView().setVisibility(View.VISIBLE);
  }

  @Override
  public void onCancelled() {
    // Runs in place of onPostExecute for a cancelled task, so the adapter drops its pending
    // auto-load instead of waiting for a page.
    autoLoadAdapter.clearAutoLoad();
  }

  @Override
  public void onConnectionFailedWithError(Object object) {
    this.statusVo = (StatusVo) ((ResponseFormat) object).getServerResponse();
    Integer errorCode = statusVo.getBuffrErrorCode();
    // Only 3333 cancels. Any other failure keeps statusVo, and onPostExecute shows it through
    // displayError.
    if (errorCode == 3333) {
      cancel(true);
    }
  }

  @Override
  public void onResponseReceived(Object object) {
    this.resultVo = (InstagramResultVo) ((ResponseFormat) object).getServerResponse();
  }

  @Override
  public void onErrorReceived(Object object) {
    this.statusVo = (StatusVo) ((ResponseFormat) object).getServerResponse();
    Integer errorCode = statusVo.getBuffrErrorCode();
    // Only error code 931 keeps the server's message
    if(errorCode == null || errorCode != 931){
      statusVo.setMessage(activity.getJuActivity()
          .getResources()
          .getString(R.string.UNKNOWN_ERROR));
    }
  }
}
