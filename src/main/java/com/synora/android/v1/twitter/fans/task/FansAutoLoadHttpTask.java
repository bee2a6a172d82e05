/*
 * Fetches one further page of fans in the background and hands it to an auto-load adapter.
 * doInBackground posts to /json/twitter/fans.html with the selected account's access token and
 * auth id, plus the cursor when given, and repeats the request while the ConnectionCallbacks
 * methods leave mTryAgain under 5. Those callbacks store the reply in resultVo or statusVo, which
 * onPostExecute then passes on.
 */
package com.synora.android.v1.twitter.fans.task;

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

public class FansAutoLoadHttpTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks {
    public UpdateActivity activity;
    public AutoLoadAdapter<ResultVo> autoLoadAdapter;
    /**
     * Paging position for the request; null sends no cursor parameter.
     */
    public String cursor;

    /**
     * Set only by onResponseReceived, so it stays null when every attempt ends in an error, and
     * onPostExecute passes that null to the adapter.
     */
    public ResultVo resultVo;
    public StatusVo statusVo;
    /**
     * Attempt counter shared by the loop and the callbacks: error 916 adds one, every other
     * outcome jumps to 5. Four 916 replies leave it at 4 after about 12 seconds of pauses; a fifth
     * makes it 5 and the loop ends with no result.
     */
    public int mTryAgain = 0;

    public FansAutoLoadHttpTask(UpdateActivity activity, AutoLoadAdapter<ResultVo> autoLoadAdapter,
            String cursor) {
        this.activity = activity;
        this.autoLoadAdapter = autoLoadAdapter;
        this.cursor = cursor;
    }

    @Override
    public Void doInBackground(Void... params) {

        String accessToken = UserProfileManager.getInstance().getAccessToken();
        String authUId = UserProfileManager.getInstance().getCurrentSelectedAuthUId();

        NameValueVo nameValueVo = new NameValueVo();
        nameValueVo.put("authUid", authUId);
        nameValueVo.put("access_token", accessToken);
        nameValueVo.put("api_key", "YOUR_API_KEY");
        if (cursor != null) {
            nameValueVo.put("cursor", cursor);
        }

        NetworkCall networkCall = new NetworkCall(activity.getJuActivity(), this, nameValueVo);
        // Retries while the server reports throttling; callbacks set mTryAgain to 5 to stop
        while (mTryAgain < 5) {
            // Checked before each attempt so a cancelled task sends no new request; AsyncTask then
            // calls onCancelled instead of onPostExecute.
            if (isCancelled()) {
                return null;
            }
            networkCall.createHTTPSConnection("/json/twitter/fans.html",
                    "POST",
                    Enumerations.REQUEST_CATEGORY.CROWDFIRE);
            networkCall.executeRequest(Enumerations.RESPONSE_TYPE.RESULT_VO);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        autoLoadAdapter.update(resultVo);
    }

    @Override
    public void onCancelled() {
        autoLoadAdapter.clearAutoLoad();
    }

    @Override
    public void onConnectionFailedWithError(Object response) {
        ResponseFormat responseFormat = (ResponseFormat) response;
        statusVo = (StatusVo) responseFormat.getServerResponse();
        mTryAgain = 5;
    }

    @Override
    public void onResponseReceived(Object response) {
        ResponseFormat responseFormat = (ResponseFormat) response;
        resultVo = (ResultVo) responseFormat.getServerResponse();
        mTryAgain = 5;
    }

    @Override
    public void onErrorReceived(Object response) {
        ResponseFormat responseFormat = (ResponseFormat) response;
        statusVo = (StatusVo) responseFormat.getServerResponse();

        // Comparing through Integer.valueOf(916).equals also copes with a null error code, which
        // falls to the else branch.
        if (Integer.valueOf(916).equals(statusVo.getBuffrErrorCode())) {
            try {
                Thread.sleep(3000L);
                mTryAgain = mTryAgain + 1;
            } catch (InterruptedException e) {
                // An interrupted pause replaces the server status with code 2303 and the generic
                // message, and stops retrying.
                statusVo = new StatusVoImpl();
                statusVo.setBuffrErrorCode(2303);
                statusVo.setMessage(activity.getJuActivity().getResources().
                        getString(R.string.UNKNOWN_ERROR));
                e.printStackTrace();
                mTryAgain = 5;
            }
        }
        else {
            // Any other code keeps the server's status object but swaps in the generic message.
            statusVo.setMessage(activity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
            mTryAgain = 5;
        }
    }
}
