/*
 * Fetches one further page of non-followers for an auto-loading list. It posts the stored cursor
 * to the non-followers endpoint in the background and hands the result to the AutoLoadAdapter on
 * the UI thread. The task is its own network callback: the three ConnectionCallbacks methods fill
 * resultVo or statusVo and set mTryAgain, which is the only way out of the request loop in
 * doInBackground. A 916 error reply leads to another attempt after three seconds, and any other
 * outcome ends the loop.
 */
package com.synora.android.v1.twitter.nonfollowers.task;

import android.os.AsyncTask;

import com.synora.android.R;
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
import com.synora.android.v1.vo.StatusVoImpl;

public class NonFollowersAutoLoadHttpTask extends AsyncTask<Void, Void, Void> implements
        ConnectionCallbacks {

    /**
     * Page from a successful reply. It stays null when only error callbacks ran, and onPostExecute
     * passes it on as it is.
     */
    public ResultVo resultVo;
    public AutoLoadAdapter<ResultVo> autoLoadAdapter;
    public String cursor;
    public UpdateActivity activity;
    public StatusVo statusVo;
    /**
     * Attempt counter for the loop in doInBackground, which keeps requesting while this is below
     * 5. Callbacks set it to 5 to stop, and each 916 error adds one, so five 916 replies in a row
     * give five requests and about fifteen seconds of sleep.
     */
    public int mTryAgain = 0;

    public NonFollowersAutoLoadHttpTask(UpdateActivity activity, AutoLoadAdapter<ResultVo> autoLoadAdapter,
                                        String cursor) {
        this.activity = activity;
        this.autoLoadAdapter = autoLoadAdapter;
        this.cursor = cursor;
    }


    @Override
    public Void doInBackground(Void... unused) {

        if (isCancelled()) {
            return null;
        }

        String authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        String accessToken = UserProfileManager.getInstance().getAccessToken();

        NameValueVo parameters = new NameValueVo();
        parameters.put("authUid", authUid);
        parameters.put("access_token", accessToken);
        parameters.put("api_key", "YOUR_API_KEY");

        // A null cursor sends no cursor parameter at all.
        if (cursor != null) {
            parameters.put("cursor", cursor);
        }

        // Retries while the server reports the social graph as still running
        while (mTryAgain < 5) {
            // Checked before each attempt, so a cancel during the three-second wait stops any
            // further request.
            if (isCancelled()) {
                return null;
            }

            // A fresh NetworkCall is built for each attempt, reusing the same parameters.
            NetworkCall mNetworkCall = new NetworkCall(activity.getJuActivity(), this, parameters);
            mNetworkCall.createHTTPSConnection("/json/twitter/non-followers.html",
                    "POST",
                    Enumerations.REQUEST_CATEGORY.CROWDFIRE);
            mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.RESULT_VO);
        }

        return null;

    }

    @Override
    public void onPostExecute(Void unused) {
        autoLoadAdapter.update(resultVo);
    }

    @Override
    public void onCancelled() {
        // Runs instead of onPostExecute once the task is cancelled, so the adapter's auto-load is
        // cleared rather than updated.
        autoLoadAdapter.clearAutoLoad();
    }

    @Override
    public void onConnectionFailedWithError(Object object) {
        statusVo = (StatusVo) ((ResponseFormat) object).getServerResponse();
        mTryAgain = 5;
    }

    @Override
    public void onResponseReceived(Object object) {
        resultVo = (ResultVo) ((ResponseFormat) object).getServerResponse();
        mTryAgain = 5;
    }

    @Override
    public void onErrorReceived(Object object) {
        statusVo = (StatusVo) ((ResponseFormat) object).getServerResponse();
        // Comparing through Integer.valueOf and equals keeps a null error code from throwing; a
        // null code falls to the else branch.
        if (Integer.valueOf(916).equals(statusVo.getBuffrErrorCode())) {
            try {
                // Waits before the next loop pass. An interrupt replaces the server status with a
                // generic unknown-error status coded 2303 and stops the loop.
                Thread.sleep(3 * 1000);
                mTryAgain++;
            } catch (InterruptedException e) {
                statusVo = new StatusVoImpl();
                statusVo.setBuffrErrorCode(2303);
                statusVo.setMessage(activity.getJuActivity().getResources()
                        .getString(R.string.UNKNOWN_ERROR));
                e.printStackTrace();
                mTryAgain = 5;
            }
        } else {
            // Any other error code keeps the server status but overwrites its message with the
            // generic unknown-error text.
            statusVo.setMessage(activity.getJuActivity().getResources()
                    .getString(R.string.UNKNOWN_ERROR));
            mTryAgain = 5;
        }

    }
}
