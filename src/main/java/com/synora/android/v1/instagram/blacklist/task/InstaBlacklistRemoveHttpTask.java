/*
 * Removes one Instagram user from the blacklist on a background thread by posting the user's id,
 * auth uid and access token to the blacklist-remove endpoint. The callbacks store the server's
 * StatusVo in statusVo. onErrorReceived also sets requestFailed, so an error reply counts as a
 * failure even when it carries no error code. displayError handles both the cancelled path and
 * onPostExecute: on failure it reinserts the item at the top of the adapter, then shows the
 * re-authentication dialog for code 931 or a toast otherwise.
 */
package com.synora.android.v1.instagram.blacklist.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class InstaBlacklistRemoveHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {
    public Activity mActivity;
    public IdVo idVo;
    public ArrayAdapter arrayAdapter;
    public StatusVo statusVo;
    /**
     * Only onErrorReceived sets this, and nothing shown clears it.
     */
    private boolean requestFailed;

    public InstaBlacklistRemoveHttpTask(Activity mActivity, ArrayAdapter arrayAdapter, IdVo idVo) {
        this.idVo = idVo;
        this.mActivity = mActivity;
        this.arrayAdapter = arrayAdapter;
    }

    @Override
    public Void doInBackground(Void... params) {
        UserProfileManager userProfileManager = UserProfileManager.getInstance();
        String accessToken = userProfileManager.getAccessToken();
        String authUid = userProfileManager.getCurrentSelectedAuthUId();

        NameValueVo nameValueVo = new NameValueVo();
        nameValueVo.put("authUid", authUid);
        nameValueVo.put("instagramUserId", String.valueOf(idVo.getId()));
        nameValueVo.put("access_token", accessToken);
        nameValueVo.put("api_key", "YOUR_API_KEY");
        NetworkCall nc = new NetworkCall(mActivity, this, nameValueVo);
        if (isCancelled()) {
            // displayError touches the adapter and shows a Toast, so on the cancelled path it is
            // posted to the UI thread rather than run on the worker.
            mActivity.runOnUiThread(() -> displayError());
        } else {
            nc.createHTTPSConnection("/json/instagram/blacklist-remove.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
            nc.executeRequest(Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        displayError();
    }

    /**
     * This is shared by the cancelled path and onPostExecute. It does nothing unless a response
     * arrived with a non-null error code or as an error reply.
     */
    public final void displayError() {
        // Cases: statusVo null gives nothing. An error reply with a null code still acts because
        // requestFailed is true. A normal response with a null code is treated as success and does
        // nothing.
        if (statusVo != null && (requestFailed || statusVo.getBuffrErrorCode() != null)) {
            arrayAdapter.insert(idVo, 0);

            // The null check matters because the requestFailed path can reach this line with a
            // null code, and unboxing null would throw.
            if (statusVo.getBuffrErrorCode() != null && statusVo.getBuffrErrorCode() == 931) {
                JUFUtil.showReAuthenticateDialog((FragmentActivity) mActivity);
            } else {
                Toast.makeText(mActivity, statusVo.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onConnectionFailedWithError(Object result) {
        ResponseFormat responseFormat = (ResponseFormat) result;
        statusVo = (StatusVo) responseFormat.getServerResponse();
        // This task tests the ResponseFormat status code, not the StatusVo error code. Cancelling
        // means AsyncTask skips onPostExecute, so displayError is not run for this reply.
        if(responseFormat.getStatusCode()== 3333){
            cancel(true);
        }
    }

    @Override
    public void onResponseReceived(Object result) {
        ResponseFormat responseFormat = (ResponseFormat) result;
        statusVo = (StatusVo) responseFormat.getServerResponse();
    }

    @Override
    public void onErrorReceived(Object errorMsg) {
        // Set before the response is read, so that displayError treats this reply as a failure
        // even if it has no error code.
        requestFailed = true;
        ResponseFormat responseFormat = (ResponseFormat) errorMsg;
        statusVo = (StatusVo) responseFormat.getServerResponse();
        // Keeps the server message only for 931. Every other error, including a null code, shows
        // the generic UNKNOWN_ERROR text.
        if (statusVo.getBuffrErrorCode() == null || statusVo.getBuffrErrorCode() != 931) {
            statusVo.setMessage(mActivity.getResources().getString(R.string.UNKNOWN_ERROR));
        }
    }
}
