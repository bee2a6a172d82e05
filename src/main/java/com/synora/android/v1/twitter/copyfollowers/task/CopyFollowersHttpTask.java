/*
 * Loads the first page of copy-follower results for a Twitter username and builds the list screen
 * around it. The constructor assembles the request once. doInBackground repeats it while the
 * callbacks keep the attempt counter mTryAgain below 5. The callbacks leave either resultVo or the
 * static sError set. onPostExecute then shows an error message, an empty-state message, or a
 * CopyFollowersAdapter configured with the same credentials and cursor so it can request later
 * pages. Progress updates switch the screen to the loader and hide the info text and checkbox.
 */
package com.synora.android.v1.twitter.copyfollowers.task;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.twitter.copyfollowers.adapter.CopyFollowersAdapter;
import com.synora.android.v1.twitter.copyfollowers.fragment.CopyFollowerFragment;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.ResultVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

import java.util.ArrayList;
import java.util.List;

public class CopyFollowersHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

  public String accessToken;

  public String username;

  public String authUid;

  public boolean showall;
  
  public NetworkCall mNetworkCall;

  public ResultVo resultVo;

  public TextView headerView;

  public Synora mApplication;

  public String msg;

  /**
   * Attempt counter for the retry loop. Callbacks raise it by one to ask for another try, or set
   * it to 5 to stop.
   */
  public int mTryAgain = 0;
  
  /**
   * Static, so the last error is shared by every instance; the constructor clears it each time a
   * task is created.
   */
  public static StatusVo sError = null;

  public UpdateActivity updateActivity;

  public Fragment mFragment;

  public CopyFollowersHttpTask(UpdateActivity updateActivity,
                               String accessToken,
                               long authId,
                               boolean showall,
                               String username,
                               String authUid,
                               Fragment fragment) {
    sError = null;
    this.updateActivity = updateActivity;
    this.accessToken = accessToken;
    this.username = username;
    this.authUid = authUid;
    this.showall = showall;
    this.mFragment = fragment;

    this.mApplication = Synora.getInstance();
    NameValueVo reqData = new NameValueVo();
    reqData.put("authUid", authUid);
    reqData.put("access_token", accessToken);
    reqData.put("un", username);
    // The numeric id is sent as its decimal string, e.g. 42 becomes "42".
    reqData.put("authId", String.valueOf(authId));
    reqData.put("sa", String.valueOf(showall));
    reqData.put("api_key", "YOUR_API_KEY");
    // This one NetworkCall and its request body are reused on every pass of the retry loop.
    this.mNetworkCall = new NetworkCall(this.updateActivity.getJuActivity(), this, reqData);
  }

  @Override
  public void onPreExecute() {
    // Read on the UI thread before the work starts so doInBackground can publish it as the first
    // progress message.
    msg = updateActivity.getJuActivity().getResources().getString(R.string.COPY_FOLLOWERS_PROGRESS);
    if (null != sError) {
      if (null != updateActivity) {
        ((CopyFollowerFragment)updateActivity).getHidingUserCheckbox().setVisibility(View.GONE);
        updateActivity.getInfoTextView().setText(sError.getMessage());
        updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public Void doInBackground(Void... param) {
    publishProgress(msg);
    // Cleared so an error recorded by another task before this run does not decide this run's
    // outcome.
    sError = null;
    // Retries while the server asks to try again, up to 5 attempts
    while (mTryAgain < 5) {
      // Checked on every pass so a cancelled task stops before sending another request.
      if (isCancelled()) {
        return null;
      }
      // The connection is created again on each pass before the request is executed.
      mNetworkCall.createHTTPSConnection("/json/twitter/advance-copy-follower.html", "POST",
          Enumerations.REQUEST_CATEGORY.CROWDFIRE);
      mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.RESULT_VO);
    }
    return null;
  }

  @Override
  public void onPostExecute(Void param) {
    updateActivity.getProgressBar().setVisibility(View.GONE);//hide loader
    ((CopyFollowerFragment)updateActivity).getHidingUserCheckbox().setVisibility(View.GONE);//hide checkbox
    // With no result body, the stored error's message is shown, or the generic network error when
    // no error was recorded.
    if (null == resultVo) {
      String errMsg;
      if (null != sError) {
        errMsg = sError.getMessage();
      } else {
        errMsg = updateActivity.getJuActivity().getResources().getString(R.string.NETWORK_ERROR);
      }
      updateActivity.getInfoTextView().setText(errMsg);
      updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
      // Code 703 also prompts the user to sign in again. The null check comes first because the
      // code is a boxed Integer compared with ==.
      if (null != sError && null != sError.getBuffrErrorCode() && sError.getBuffrErrorCode() == 703) {
        JUFUtil.showReAuthenticateDialog((FragmentActivity) updateActivity.getJuActivity());
      }
      return;
    }
    List twitterResultVos = resultVo.getTwitterResultVos();
    
    // A body can still carry an error code, in which case its message is shown instead of the
    // list.
    if (resultVo.getBuffrErrorCode() != null) {
      updateActivity.getInfoTextView().setText(resultVo.getMessage());
      updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
    } else if (resultVo.getCursor() == null && (twitterResultVos == null || twitterResultVos.size() == 0)) {
      String message = updateActivity.getJuActivity().getResources().getString(R.string
          .WHO_FOLLOWED_ME_NONE);
      updateActivity.getInfoTextView().setText(message);
      updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
      ((CopyFollowerFragment) updateActivity).removeHeaderListView();
    } else {
      String headerText = "";
      // The header stays empty when this page has no rows but a cursor points to further pages.
      if (twitterResultVos != null && twitterResultVos.size() > 0) {
        headerText = updateActivity.getJuActivity()
            .getString(R.string.COPY_FOLLOWERS_TEXT, "@" + username);
        headerText += username;
      }
      headerView.setText(headerText);
      CopyFollowersAdapter copyFollowersAdapter = new CopyFollowersAdapter(updateActivity, R.layout
          .v1_item_list_twitter, R.id.item_record_name, new ArrayList<>());
      // The adapter receives the same token, auth id, username, flag and cursor so it can request
      // later pages itself.
      copyFollowersAdapter.setAccessToken(accessToken);
      copyFollowersAdapter.setAuthUId(authUid);
      copyFollowersAdapter.setCursor(resultVo.getCursor());
      copyFollowersAdapter.setUsername(username);
      copyFollowersAdapter.setShowAll(showall);
      copyFollowersAdapter.setFragment(mFragment);
      
      ListView listView = updateActivity.getListView();
      copyFollowersAdapter.setListView(listView);
      // With a cursor, the loading footer is added before setAdapter and removed right after it,
      // and the adapter keeps a reference to it through setFooterView.
      if (resultVo.getCursor() != null) {
        LayoutInflater inflater =
            (LayoutInflater) updateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View loadingView = inflater.inflate(R.layout.v1_loading, null);
        listView.addFooterView(loadingView);
        copyFollowersAdapter.setFooterView(loadingView);
        listView.setAdapter(copyFollowersAdapter);
        listView.removeFooterView(loadingView);
      }
      else {
        listView.setAdapter(copyFollowersAdapter);
      }
      copyFollowersAdapter.update(resultVo);
      
      updateActivity.getInfoTextView().setText(updateActivity.getJuActivity().
          getResources().getString(R.string.HIDING_PREVIOUSLY_FOLLOWED_USERS));
      updateActivity.getInfoTextView().setTextColor(Color.parseColor("#00A651"));
      updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
      // Only free users see the hiding checkbox.
      if (UserProfileManager.getInstance().getUserDetailVo().isFreeUser()) {
        ((CopyFollowerFragment) this.updateActivity).getHidingUserCheckbox().setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onProgressUpdate(String... msg) {
    updateActivity.getProgressTextView().setText(msg[0]);
    updateActivity.getProgressBar().setVisibility(View.VISIBLE);
    updateActivity.getInfoTextView().setVisibility(View.GONE);
    ((CopyFollowerFragment)updateActivity).getHidingUserCheckbox().setVisibility(View.GONE);
    
    // This also runs for the PUBLISH_ERROR progress sent by onConnectionFailedWithError, so a 703
    // error prompts re-authentication as soon as it arrives.
    if (null != sError && null != sError.getBuffrErrorCode() && sError.getBuffrErrorCode() == 703) {
      JUFUtil.showReAuthenticateDialog((FragmentActivity) updateActivity.getJuActivity());
    }
  }


  public void setHeaderView(TextView headerView) {
    this.headerView = headerView;
  }

  @Override
  public void onConnectionFailedWithError(Object obj) {
    ResponseFormat responseFormat = (ResponseFormat) obj;
    sError = (StatusVo) responseFormat.getServerResponse();
    // Status code 3333 cancels the task, so AsyncTask runs onCancelled instead of onPostExecute.
    if (responseFormat.getStatusCode() == 3333) {
      cancel(true);
    }
    publishProgress("PUBLISH_ERROR");
    // Setting the counter to 5 ends the retry loop after this request.
    mTryAgain = 5;
  }

  @Override
  public void onResponseReceived(Object obj) {
    ResponseFormat responseFormat = (ResponseFormat) obj;
    resultVo = (ResultVo) responseFormat.getServerResponse();
    // A null body counts one attempt, so the loop sends the request again up to the limit.
    if (null == resultVo) {
      mTryAgain = mTryAgain + 1;
    } else {
      // Code 916 waits 3 seconds on the background thread and counts an attempt, so the request
      // repeats. For example, five 916 replies in a row wait 15 seconds in total and end the loop
      // with the counter at 5. That last reply stays in resultVo, so onPostExecute shows its
      // message.
      if (resultVo.getBuffrErrorCode() != null && resultVo.getBuffrErrorCode() == 916) {
        try {
          Thread.sleep(3000);
          mTryAgain = mTryAgain + 1;
        } catch (InterruptedException e) {
          sError = new StatusVoImpl();
          sError.setBuffrErrorCode(2303);
          sError.setMessage(updateActivity.getJuActivity().getResources().getString(R.string
              .UNKNOWN_ERROR));
          mTryAgain = 5;
        }
      } else {
        // Any other reply with a body, including one without an error code, records error 2303 and
        // stops the loop. resultVo still holds the reply, and onPostExecute checks resultVo before
        // sError.
        sError = new StatusVoImpl();
        sError.setBuffrErrorCode(2303);
        sError.setMessage(updateActivity.getJuActivity().getResources().getString(R.string
            .UNKNOWN_ERROR));
        mTryAgain = 5;
      }
    }
  }

  @Override
  public void onErrorReceived(Object obj) {
    ResponseFormat responseFormat = (ResponseFormat) obj;
    sError = (StatusVo) responseFormat.getServerResponse();
    // Server-side errors end the loop without a retry.
    mTryAgain = 5;
  }
}
