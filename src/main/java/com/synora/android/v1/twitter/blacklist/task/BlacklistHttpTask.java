/*
 * Loads the blacklist for one account and shows it in the list of the fragment that started the
 * task. The constructor builds the request parameters and a NetworkCall with this task as its
 * callback target. doInBackground sends the POST, and the NetworkCall reports through one of the
 * three ConnectionCallbacks methods, which store either the parsed result or a StatusVo error in
 * fields. onPostExecute reads those fields on the UI thread and shows an error, an empty-list
 * message, or a BlacklistAdapter that carries the token, account id and paging cursor.
 */
package com.synora.android.v1.twitter.blacklist.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.synora.android.R;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.twitter.blacklist.adapter.BlacklistAdapter;
import com.synora.android.v1.twitter.vo.UserFriendshipResultVo;
import com.synora.android.v1.twitter.vo.UserFriendshipVo;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

import java.util.ArrayList;
import java.util.List;

public class BlacklistHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    /**
     * Progress text, loaded from a string resource in onPreExecute and published once at the start
     * of doInBackground.
     */
    public String msg;
    public String authUid;
    public String accessToken;
    /**
     * Static, so every instance shares it: the constructor and doInBackground clear it, and both
     * failure callbacks set it along with mError, so it holds whatever the most recent writer
     * left.
     */
    public static StatusVo sError;
    /** This task's own error, read by its callbacks so that concurrent tasks do not interfere. */
    private StatusVo mError;
    public NetworkCall mNetworkCall;
    public UpdateActivity updateActivity;
    /**
     * Set by onResponseReceived; onPostExecute dereferences it whenever mError is null, so a run
     * that reaches onPostExecute must have set one of the two.
     */
    public UserFriendshipResultVo mUserFriendshipResultVo;
    public Fragment mFragment;

    public BlacklistHttpTask(Fragment fragment, String accessToken, String authUid) {
        sError = null;
        // The cast throws ClassCastException unless the fragment also implements UpdateActivity.
        this.updateActivity = (UpdateActivity) fragment;
        this.accessToken = accessToken;
        this.authUid = authUid;
        mFragment = fragment;
        NameValueVo nameValueVo = new NameValueVo();
        nameValueVo.put("authUid", authUid);
        nameValueVo.put("access_token", accessToken);
        nameValueVo.put("api_key", "YOUR_API_KEY");
        // The NetworkCall keeps these parameters and reports results back to this task through its
        // ConnectionCallbacks methods.
        mNetworkCall = new NetworkCall(updateActivity.getJuActivity(), this, nameValueVo);

    }

    @Override
    public void onPreExecute() {
        if (mError != null && updateActivity != null) {
            updateActivity.getInfoTextView().setText(mError.getMessage());
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
        } else if (updateActivity != null) {
            msg = updateActivity.getJuActivity().getResources().getString(R.string.BLACKLIST_PROGRESS);
        }
    }

    @Override
    public Void doInBackground(Void... v) {
        // Runs onProgressUpdate on the UI thread, which shows the progress bar and hides the info
        // text before the request starts.
        publishProgress(msg);
        // Both error fields are cleared before the request, so any error that onPostExecute sees
        // comes from this run's callbacks.
        sError = null;
        mError = null;
        mNetworkCall.createHTTPSConnection("/json/list/blacklist-show-new.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.USER_FRIENDSHIP_RESULT_VO);
        return null;
    }

    @Override
    public void onPostExecute(Void v) {
        updateActivity.getProgressBar().setVisibility(View.GONE);

        if (mError != null) {
            updateActivity.getInfoTextView().setText(mError.getMessage());
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            // The null check guards the unboxing in intValue(); code 703 also opens the
            // re-authenticate dialog on top of the error message.
            if (mError.getBuffrErrorCode() != null && mError.getBuffrErrorCode().intValue() == 703)
                JUFUtil.showReAuthenticateDialog((FragmentActivity) updateActivity.getJuActivity());
        } else {
            // A response that parsed can still carry an error code; in that case only its message
            // is shown and no adapter is installed.
            if (mUserFriendshipResultVo.getBuffrErrorCode() != null) {
                updateActivity.getInfoTextView().setText(mUserFriendshipResultVo.getMessage());
                updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            } else {
                List<UserFriendshipVo> items = mUserFriendshipResultVo.getRecords();
                // Null or empty records show the BLACKLIST_NONE text, and an empty list takes
                // their place so that an adapter is still installed along with the cursor.
                if (items == null || items.size() == 0) {
                    String msg = updateActivity.getJuActivity().getResources().getString(R.string.BLACKLIST_NONE);
                    updateActivity.getInfoTextView().setText(msg);
                    updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                    items = new ArrayList<UserFriendshipVo>();
                }

                // Every value the adapter is given is set before the adapter is attached to the
                // list view.
                BlacklistAdapter adapter = new BlacklistAdapter(updateActivity, R.layout.v1_item_list_twitter, R.id.item_record_name, items);
                adapter.setAccessToken(accessToken);
                adapter.setAuthUId(authUid);
                adapter.setCursor(mUserFriendshipResultVo.getCursor());
                adapter.setFragment(mFragment);
                ListView listView = updateActivity.getListView();
                adapter.setListView(listView);

                listView.setAdapter(adapter);

                // A non-null cursor gets a loading footer: it is inflated, added to the list and
                // handed to the adapter through setFooterView, then removed from the list again
                // once the adapter is set.
                if (mUserFriendshipResultVo.getCursor() != null) {
                    LayoutInflater vi = (LayoutInflater) updateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = vi.inflate(R.layout.v1_loading, null);
                    listView.addFooterView(view);
                    adapter.setFooterView(view);

                    listView.setAdapter(adapter);
                    listView.removeFooterView(view);
                } else {
                    listView.setAdapter(adapter);
                }

                if (updateActivity.getJuActivity() instanceof HomeActivity) {
                    ((HomeActivity) updateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
                    ((HomeActivity) updateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onProgressUpdate(String... msg) {
        // Only the first argument is used, because doInBackground publishes a single string.
        updateActivity.getProgressTextView().setText(msg[0]);
        updateActivity.getProgressBar().setVisibility(View.VISIBLE);
        updateActivity.getInfoTextView().setVisibility(View.GONE);
    }

    @Override
    public void onConnectionFailedWithError(Object object) {
        final ResponseFormat responseFormat = (ResponseFormat) object;
        mError = (StatusVo) responseFormat.getServerResponse();
        sError = mError;

        // Status code 3333 cancels the task, so AsyncTask calls onCancelled instead of
        // onPostExecute and the progress bar and info text are left unchanged.
        if (responseFormat.getStatusCode() == 3333) {
            this.cancel(true);
        }
    }

    @Override
    public void onResponseReceived(Object object) {
        ResponseFormat responseFormat = (ResponseFormat) object;
        mUserFriendshipResultVo = (UserFriendshipResultVo) responseFormat.getServerResponse();
    }

    @Override
    public void onErrorReceived(Object object) {
        final ResponseFormat responseFormat = (ResponseFormat) object;
        mError = (StatusVo) responseFormat.getServerResponse();
        sError = mError;
        String msg = updateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR);
        // The server's message is replaced with the generic UNKNOWN_ERROR text, which
        // onPostExecute then displays.
        mError.setMessage(msg);
    }
}
