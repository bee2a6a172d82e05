/*
 * Posts a whitelist removal for one Instagram user and undoes the list change if it fails.
 * doInBackground sends the selected account's auth uid, the user's id and the access token to the
 * whitelist-remove endpoint. NetworkCall reports back through one of three callbacks, which store
 * the server's StatusVo and mark failures in requestFailed. onPostExecute reads that state on the
 * main thread: on success it does nothing, otherwise it puts the user back at position 0 and
 * either asks for re-authentication or shows a toast.
 */
package com.synora.android.v1.instagram.whitelist.task;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

/**
 * Removes one user from the Instagram whitelist. The adapter has already removed the row; on a
 * server error the user is put back at the top of the list and the reason is shown.
 */
public class InstaWhitelistRemoveHttpTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks {

    public UpdateActivity updateActivity;
    public ArrayAdapter arrayAdapter;
    public IdVo idVo;
    public StatusVo statusVo;
    /**
     * Set by both failure callbacks, so a failure with no parsed response (statusVo null) is still
     * told apart from a success that returned no body.
     */
    private boolean requestFailed;

    public InstaWhitelistRemoveHttpTask(UpdateActivity updateActivity, ArrayAdapter arrayAdapter, IdVo idVo) {
        this.updateActivity = updateActivity;
        this.arrayAdapter = arrayAdapter;
        this.idVo = idVo;
    }

    @Override
    public Void doInBackground(Void... params) {
        UserProfileManager userProfileManager = UserProfileManager.getInstance();
        NameValueVo nameValueVo = new NameValueVo();
        nameValueVo.put("authUid", userProfileManager.getCurrentSelectedAuthUId());
        // IdVo is used as a raw type here, so getId returns an Object and String.valueOf turns it
        // into the request value.
        nameValueVo.put("instagramUserId", String.valueOf(idVo.getId()));
        nameValueVo.put("access_token", userProfileManager.getAccessToken());
        nameValueVo.put("api_key", "YOUR_API_KEY");
        NetworkCall networkCall = new NetworkCall(updateActivity.getJuActivity(), this, nameValueVo);
        networkCall.createHTTPSConnection("/json/instagram/whitelist-remove.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
        networkCall.executeRequest(Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // Success means no failure callback ran and the response, if any, has no error code; a
        // StatusVo delivered to onResponseReceived that carries an error code still falls through
        // to the undo below.
        if (!requestFailed && (statusVo == null || statusVo.getBuffrErrorCode() == null)) {
            return;
        }
        // The adapter already dropped the row, so the user is reinserted at the top rather than at
        // its old position, which this task does not know.
        arrayAdapter.insert(idVo, 0);
        // Code 931 asks for re-authentication; the dialog needs a FragmentActivity, so any other
        // host falls back to the toast.
        if (statusVo != null && statusVo.getBuffrErrorCode() != null && statusVo.getBuffrErrorCode() == 931
                && updateActivity.getJuActivity() instanceof FragmentActivity) {
            JUFUtil.showReAuthenticateDialog((FragmentActivity) updateActivity.getJuActivity());
        } else {
            Toast.makeText(updateActivity.getJuActivity(), statusVo != null && statusVo.getMessage() != null
                    ? statusVo.getMessage()
                    : updateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponseReceived(Object response) {
        // The cast relies on NetworkCall wrapping the STATUS_VO_IMPL response type requested in
        // doInBackground.
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }

    @Override
    public void onErrorReceived(Object response) {
        requestFailed = true;
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
        // Codes other than re-authentication show the generic message.
        if (statusVo != null && (statusVo.getBuffrErrorCode() == null || statusVo.getBuffrErrorCode() != 931)) {
            statusVo.setMessage(updateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
        }
    }

    @Override
    public void onConnectionFailedWithError(Object response) {
        requestFailed = true;
        // Unlike onErrorReceived, the server's own message is kept here; a null server response
        // leaves statusVo null, so onPostExecute reinserts the user and toasts the generic
        // UNKNOWN_ERROR text.
        statusVo = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }
}
