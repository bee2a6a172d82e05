/*
 * Fetches one page of the current user's followed accounts for an auto-loading list and hands the
 * parsed result to the adapter. doInBackground builds the request from the stored credentials and
 * an optional cursor, then repeats it until a callback moves mTryAgain to 5 or the task is
 * cancelled. The ConnectionCallbacks methods record a ResultVo or a StatusVo and decide whether
 * another attempt is made. Cancellation clears the adapter's auto-load state instead of updating
 * it.
 */
package com.synora.android.v1.twitter.allfollowing.task;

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

public class AllFollowingAutoLoadHttpTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks {

    public UpdateActivity activity;

    /**
     * Attempt counter shared between the request loop and the callbacks; reaching 5 ends the loop.
     */
    public int mTryAgain = 0;
    public String cursor;

    public ResultVo resultVo;
    public StatusVo statusVo;
    public AutoLoadAdapter<ResultVo> autoLoadAdapter;

    public AllFollowingAutoLoadHttpTask(UpdateActivity activity, AutoLoadAdapter<ResultVo> autoLoadAdapter, String cursor) {
        this.activity = activity;
        this.autoLoadAdapter = autoLoadAdapter;
        this.cursor = cursor;
    }

    @Override
    public Void doInBackground(Void... parms) {

        // Holds the access token, sent as access_token; the selected account id goes as authUid.
        String selectedAuthUid = UserProfileManager.getInstance().getAccessToken();
        String authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();

        NameValueVo nameValueVo = new NameValueVo();
        nameValueVo.put("authUid", authUid);
        nameValueVo.put("access_token", selectedAuthUid);
        nameValueVo.put("api_key", "YOUR_API_KEY");

        NetworkCall networkCall = new NetworkCall(activity.getJuActivity(), this, nameValueVo);

        if (cursor != null) {
            nameValueVo.put("cursor", cursor);
        }

        // The callbacks set mTryAgain to 5 once the request is done or should not be retried
        while (mTryAgain < 5) {
            // Checked before each attempt so a cancelled task sends no further request;
            // onCancelled then runs instead of onPostExecute.
            if (isCancelled()) {
                return null;
            }
            networkCall.createHTTPSConnection("/json/twitter/friends.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
            networkCall.executeRequest(Enumerations.RESPONSE_TYPE.RESULT_VO);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void _void) {
        // resultVo is still null when the request ended through an error callback, and the adapter
        // receives that null.
        autoLoadAdapter.update(resultVo);
    }

    @Override
    public void onCancelled() {
        autoLoadAdapter.clearAutoLoad();
    }

    @Override
    public void onConnectionFailedWithError(Object obj) {

        // A connection failure is never retried.
        statusVo = (StatusVo) ((ResponseFormat) obj).getServerResponse();
        mTryAgain = 5;
    }

    @Override
    public void onResponseReceived(Object obj) {

        ResultVo result = (ResultVo) ((ResponseFormat) obj).getServerResponse();

        resultVo = result;
        mTryAgain = 5;
    }

    @Override
    public void onErrorReceived(Object obj) {

        StatusVo result = (StatusVo) ((ResponseFormat) obj).getServerResponse();
        statusVo = result;

        if (!Integer.valueOf(703).equals(statusVo.getBuffrErrorCode())) {
            statusVo.setMessage(activity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
        }

        // Error 916 is retried after a short pause
        if (Integer.valueOf(916).equals(statusVo.getBuffrErrorCode())) {

            try {
                // Each 916 error costs a 3 second pause and one count; starting from 0, five 916
                // errors in a row bring mTryAgain to 5 and end the loop after about 15 seconds of
                // waiting.
                Thread.sleep(3000L);
                mTryAgain++;
            } catch (InterruptedException e) {
                // An interrupt during the pause, as cancel(true) causes, replaces the status with
                // code 2303 and stops retrying.
                statusVo = new StatusVoImpl();
                statusVo.setBuffrErrorCode(2303);
                statusVo.setMessage(activity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
                e.printStackTrace();
                mTryAgain = 5;
            }
        } else {
            // Any error code other than 916 ends the loop after this attempt.
            statusVo.setMessage(activity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
            mTryAgain = 5;
        }
    }
}
