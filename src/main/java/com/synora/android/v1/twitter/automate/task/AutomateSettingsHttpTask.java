/*
 * Runs one background GET for a single auth record and reports the outcome to a
 * GenericAsyncTaskListener. The constructor builds the request parameters and a NetworkCall that
 * uses this task as its ConnectionCallbacks. doInBackground sends the request, and the three
 * callbacks each store a ThirdpartyVo in mThirdpartyVo: the parsed response on success, or one
 * built from the StatusVo error on failure. onPostExecute then reads that shared field and chooses
 * the error or success path by whether it carries an error code.
 */
package com.synora.android.v1.twitter.automate.task;

import android.os.AsyncTask;

import com.synora.android.v1.interfaces.GenericAsyncTaskListener;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.twitter.automate.fragment.AutomateFragment;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.ThirdpartyVo;

public class AutomateSettingsHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks
{
    /**
     * Receives progress, error and success notifications. It is set from the AutomateFragment
     * passed to the constructor.
     */
    private GenericAsyncTaskListener genericAsyncTaskListener = null;
    private NetworkCall mNetworkCall = null;
    /**
     * Result slot shared by the callbacks and onPostExecute. It stays null until a callback sets
     * it.
     */
    private ThirdpartyVo mThirdpartyVo = null;
    /**
     * Id of the auth record, appended to the request path in doInBackground.
     */
    private String authUid = null;

    public AutomateSettingsHttpTask(AutomateFragment r_mListener,
                          String access_token, String uid)
    {
        genericAsyncTaskListener = r_mListener;
        authUid = uid;
        NameValueVo mParameters = new NameValueVo();

        // The key, secret and access token go into the parameter map that NetworkCall receives.
        mParameters.put("api_secret", "YOUR_API_SECRET");
        mParameters.put("access_token", access_token);
        mParameters.put("api_key", "YOUR_API_KEY");

        // Passing this as the callbacks object is what routes the response into mThirdpartyVo.
        mNetworkCall = new NetworkCall(r_mListener.getActivity(),this, mParameters);
    }

    @Override
    protected void onPreExecute()
    {
        // Reports an error if a result is already stored. Otherwise it signals start with null
        // progress arguments.
        if (mThirdpartyVo != null && genericAsyncTaskListener != null)
        {
            // Checking if earlier there was error receiving response
            genericAsyncTaskListener.genericAsyncTaskOnError(mThirdpartyVo);
        }
        else if (genericAsyncTaskListener != null)
        {
            genericAsyncTaskListener.genericAsyncTaskOnProgress(null,null);
        }

    }

    @Override
    protected Void doInBackground(Void... arg0)
    {
        // For uid "42" the path becomes "/api/v1/auths/42".
        String finalUrl = "/api/v1/auths" + "/" + authUid;
        mNetworkCall.createHTTPSConnection(finalUrl, "GET", Enumerations.REQUEST_CATEGORY.ACCOUNTS);
        // THIRDPARTY_VO asks for the response to be parsed into a ThirdpartyVo, which
        // onResponseReceived casts back.
        mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.THIRDPARTY_VO);

        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        // Expects one of the callbacks to have set mThirdpartyVo during executeRequest. A non-null
        // error code, which the two error callbacks copy from the StatusVo, sends the result to
        // the error path.
        if (mThirdpartyVo.getBuffrErrorCode() != null){
            genericAsyncTaskListener.genericAsyncTaskOnError(mThirdpartyVo);
            return;
        }

        genericAsyncTaskListener.genericAsyncTaskOnSuccess(mThirdpartyVo);
    }

    @Override
    public void onConnectionFailedWithError(Object object)
    {
        ResponseFormat mResponseFormat = (ResponseFormat) object;
        StatusVo statusVo = (StatusVo)mResponseFormat.getServerResponse();

        // Status code 3333 cancels the task. Under AsyncTask rules, onPostExecute is then not
        // called once the background work ends.
        if (mResponseFormat.getStatusCode() == 3333) {
            cancel(true);
        }

        // The error is still stored, so a listener that reads the task's result sees the code and
        // message.
        mThirdpartyVo = new ThirdpartyVo();
        mThirdpartyVo.setBuffrErrorCode(statusVo.getBuffrErrorCode());
        mThirdpartyVo.setMessage(statusVo.getMessage());
    }

    @Override
    public void onResponseReceived(Object object)
    {
        ResponseFormat mResponseFormat = (ResponseFormat) object;

        // Will be ThirdpartyVo Object
        mThirdpartyVo = (ThirdpartyVo) mResponseFormat.getServerResponse();
    }

    @Override
    public void onErrorReceived(Object object)
    {
        // Builds the same error-shaped ThirdpartyVo as onConnectionFailedWithError, but never
        // cancels.
        ResponseFormat mResponseFormat = (ResponseFormat) object;
        StatusVo statusVo = (StatusVo)mResponseFormat.getServerResponse();

        mThirdpartyVo = new ThirdpartyVo();
        mThirdpartyVo.setBuffrErrorCode(statusVo.getBuffrErrorCode());
        mThirdpartyVo.setMessage(statusVo.getMessage());
    }
}
