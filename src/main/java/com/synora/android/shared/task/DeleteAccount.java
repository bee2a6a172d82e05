/*
 * Asks the server, with a GET request, to forget the signed-in user's data. On success it clears
 * the app's local state with a MANUAL logout source and then hands the result to the success
 * listener. Errors go to the error listener unchanged and leave local state as it was.
 */
package com.synora.android.shared.task;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.DeleteAccountSuccess;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.model.LogoutSource;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

public class DeleteAccount {

    public WebServiceSuccessListener<DeleteAccountSuccess> mSuccessListener;
    public WebServiceErrorListener mErrorListener;

    public Synora mApplication = Synora.getInstance();

    public DeleteAccount(WebServiceSuccessListener<DeleteAccountSuccess> successListener,
                         WebServiceErrorListener errorListener) {
        mSuccessListener = successListener;
        mErrorListener = errorListener;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/2.1/user/me/forget-my-data";
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("DeleteAccount");
        masterNetworkTask.GET(url);
        // Callbacks only need to be set before execute; GET above has already set the URL.
        masterNetworkTask.setResponseCallbacks(DeleteAccountSuccess.class, new MasterNetworkTask.ResponseCallbacks<DeleteAccountSuccess>() {
            @Override
            public void onSuccessfulResponse(DeleteAccountSuccess deleteAccountSuccess) {
                // State is cleared before the listener runs, so the listener already sees the
                // logged-out app.
                mApplication.clearState(LogoutSource.MANUAL);
                mSuccessListener.onSuccessfulResponse(deleteAccountSuccess);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                mErrorListener.onErrorResponse(statusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }
}
