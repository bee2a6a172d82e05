/*
 * Runs the first user search for a name and, on success, builds a new InstaCopyFollowersAdapter
 * over the returned users and installs it on the screen's ListView. The fragment given to the
 * constructor serves as the UpdateActivity for views and resources and is also the fragment handed
 * to the adapter. doInBackground publishes a progress message, reads the account and token, and
 * posts the query to search.html without a cursor. The callbacks store resultVo or statusVo, and
 * onPostExecute then shows an error, a no-users message or the list.
 */
package com.synora.android.v1.instagram.copyfollowers.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.instagram.copyfollowers.adapter.InstaCopyFollowersAdapter;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

import java.util.List;

public class InstaSearchHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

  public UpdateActivity updateActivity;
  public String userName;
  public String accessToken;
  public String authUid;
  public InstagramResultVo resultVo;
  public String msg;
  public StatusVo statusVo;
  public Fragment mFragment;

  public InstaSearchHttpTask(Fragment fragment, String userName) {
    // The cast requires the fragment to also implement UpdateActivity, or the constructor throws
    // ClassCastException.
    this.updateActivity = (UpdateActivity) fragment;
    this.userName = userName;
    this.mFragment = fragment;
  }

  @Override
  public void onPreExecute() {
    // userName fills the format argument of the progress string, so the progress text names the
    // search.
    msg = updateActivity.getJuActivity()
        .getResources()
        .getString(R.string.INSTA_FRIEND_CHECK_SERACH_PROGRESS, userName);
  }

  @Override
  public Void doInBackground(Void... voids) {

    publishProgress(msg);
    // These are stored in fields rather than locals because onPostExecute passes both to the new
    // adapter.
    accessToken = UserProfileManager.getInstance().getAccessToken();
    authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
    NameValueVo parameters = new NameValueVo();

    // Unlike the auto-load task, no cursor is ever sent here.
    parameters.put("q", userName);
    parameters.put("authUid", authUid);
    parameters.put("access_token", accessToken);
    parameters.put("api_key", "YOUR_API_KEY");
    NetworkCall networkCall = new NetworkCall(
        updateActivity.getJuActivity(),
        this,
        parameters
    );
    // The posted Runnable checks statusVo itself on the UI thread, so the decision uses the value
    // held when the Runnable runs.
    if (isCancelled()) {
      updateActivity.getJuActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (statusVo == null) {
            return;
          }
          updateActivity.getInfoTextView().setText(statusVo.getMessage());
          updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
        }
      });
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
    updateActivity.getProgressBar().setVisibility(View.GONE);
    // This reads statusVo, so it expects an error callback to have stored one whenever no result
    // came back.
    if (resultVo == null) {
      updateActivity.getInfoTextView().setText(statusVo.getMessage());
      updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
      return;
    }
    List<InstagramUserVo> results = resultVo.getRecords();
    if (resultVo.getBuffrErrorCode() != null) {
      updateActivity.getInfoTextView().setText(resultVo.getMessage());
      updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
    } else {
      // A null list and an empty list both lead to the NO_USERS message.
      if (results != null && results.size() != 0) {
        InstaCopyFollowersAdapter adapter =
            new InstaCopyFollowersAdapter(updateActivity, R.id.item_list_instagram_textView_name, results, accessToken, authUid, userName, null);
        ListView listView = updateActivity.getListView();
        adapter.setListView(listView);
        adapter.setFragment(mFragment);
        LayoutInflater inflater = (LayoutInflater) updateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View loadingView = inflater.inflate(R.layout.v1_loading, null);
        // The footer is added before setAdapter because ListView, on older Android releases,
        // accepts footers only when one is present at setAdapter time, and it then wraps the
        // adapter to support them.
        listView.addFooterView(loadingView);
        adapter.setFooterView(loadingView);
        listView.setAdapter(adapter);
        // Removing the footer right away leaves the list without a visible footer; the adapter
        // keeps the view through setFooterView.
        listView.removeFooterView(loadingView);
      } else {
        String message = updateActivity.getJuActivity().getResources().getString(R.string.NO_USERS);
        updateActivity.getInfoTextView().setText(message);
        updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onProgressUpdate(String... msg) {
    updateActivity.getProgressTextView().setText(msg[0]);
    updateActivity.getProgressBar().setVisibility(View.VISIBLE);
    // Hiding the info text clears any earlier message while the new search runs.
    updateActivity.getInfoTextView().setVisibility(View.GONE);
  }

  @Override
  public void onConnectionFailedWithError(Object object) {
    ResponseFormat responseFormat = (ResponseFormat) object;
    statusVo = (StatusVo) responseFormat.getServerResponse();
    Integer errorCode = statusVo.getBuffrErrorCode();
    // Only 3333 cancels. AsyncTask then skips onPostExecute, so none of its result or error views
    // are set.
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
