/*
 * Asks the server to delete one post together with a list of its third-party remote ids in a
 * single request. It reuses DeletePostPermanentTask's listener interface for the outcome.
 * execute() builds the headers and a JSON body and sends them with a MasterNetworkTask. It then
 * forwards the raw success string, or only the error message, to the listener set through
 * setmListener(), which has to be set before execute() is called.
 */
package com.synora.android.shared.publish.timeline.network;

import android.app.Activity;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DeleteThreadPostPermanentTask {

    public MasterNetworkTask masterNetworkTask;
    public static final String TAG = "DeleteThreadPostPermanentTask";

    public List<String> remoteIds;
    public String postId;
    public String mAuthUid;
    public String mAccessToken;
    public DeletePostPermanentTask.DeletePostPermanentlyListener mListener;
    public String statusMessage = "";

    public DeleteThreadPostPermanentTask(Activity activity, String authUid, String accessToken, List<String> remoteIds, String postId) {
        this.postId = postId;
        this.remoteIds = remoteIds;
        this.mAccessToken = accessToken;
        this.mAuthUid = authUid;
    }

    public void setmListener(DeletePostPermanentTask.DeletePostPermanentlyListener mDeletePostPermanentlyListener) {
        this.mListener = mDeletePostPermanentlyListener;
    }

    public void execute() {

        Timber.i("delete thread post permanently");

        final String url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/2.1/posts/delete-from-thirdparty";

        Map<String, String> headerParams = NetworkUtils.getDefaultHeaders();
        headerParams.put("auth-uid", mAuthUid);
        headerParams.put("access-token", mAccessToken);

        JSONObject deleteRequest = new JSONObject();

        // Ids are copied in list order. An empty list gives an empty array, and a null list throws
        // a NullPointerException in this loop.
        JSONArray remoteIdsArra = new JSONArray();
        for(String remId:remoteIds) {
            remoteIdsArra.put(remId);
        }

        // If put() throws, the exception is only printed, and the request still goes out with the
        // fields set so far.
        try {
            deleteRequest.put("postId", postId);
            deleteRequest.put("remoteIds", remoteIdsArra);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setHeaderParams(headerParams);
        // For post "p1" with remote ids "r1" and "r2", the body is
        // {"postId":"p1","remoteIds":["r1","r2"]}.
        masterNetworkTask.POST(url, deleteRequest);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {

            @Override
            public void onSuccessfulResponse(String responseObject) {

                Timber.i("Delete thread post permanently success");

                // The reply string is passed as is, unparsed, as the Object argument.
                mListener.deletePostPermanentlyOnSuccess(responseObject);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {

                Timber.i("Delete thread post permanently failed: %s, %s", String.valueOf(statusCode), errorVo.getMessage());

                // Only the message reaches the listener. The status code is logged here and then
                // dropped.
                mListener.deletePostPermanentlyOnError(errorVo.getMessage());
            }
        });
        masterNetworkTask.execute();
    }
}
