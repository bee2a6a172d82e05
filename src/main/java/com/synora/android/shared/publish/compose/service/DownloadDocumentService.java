/*
 * Fetches a public URL for one document by id and hands it to the caller's success listener. The
 * constructor builds the request URL from the base URL and the id. execute then sends an
 * authenticated GET through MasterNetworkTask and parses the body as a JSON array. The first
 * element's publicUrl string goes to the success listener, while network errors and unparseable
 * bodies go to the error listener.
 */
package com.synora.android.shared.publish.compose.service;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DownloadDocumentService {

    public static final String TAG = "DownloadDocumentService";
    public MasterNetworkTask masterNetworkTask;
    public String url = "";
    public WebServiceSuccessListener<String> successListener;
    public WebServiceErrorListener errorListener;
    public String authId;
    public DownloadDocumentService(String id, String authId, WebServiceSuccessListener<String> successListener, WebServiceErrorListener errorListener) {
        this.authId = authId;
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/2.1/generate-public-url/" + id;
    }

    /**
     * Each call builds a new MasterNetworkTask and replaces masterNetworkTask, so calling execute
     * again issues a fresh request.
     */
    public void execute() {
        Timber.i("Fetching document data");
        Map<String, String> headers = NetworkUtils.getDefaultHeaders();
        // The caller's authId is sent in an auth-uid header alongside the default headers.
        headers.put("auth-uid", authId);
        masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setHeaderParams(headers);

        masterNetworkTask.GET(url);

        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                Timber.i("Fetching document data success");
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(response);
                    // Only element 0 is read; an empty array, or a first element without
                    // publicUrl, reaches neither listener.
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        if (jsonObject.has("publicUrl")) {
                            successListener.onSuccessfulResponse(jsonObject.getString("publicUrl"));
                        }
                    }

                } catch (JSONException e) {
                    // A body that is not a JSON array is logged and reported to errorListener.
                    Timber.e(e, "Fetching document data returned an unexpected body");
                    errorListener.onErrorResponse(0, new ErrorVo());
                }
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo error) {
                // Server errors are logged and then forwarded with their status code and ErrorVo
                // unchanged.
                Timber.i("Fetching document data failed: %s, %s", String.valueOf(statusCode), error.getMessage());
                errorListener.onErrorResponse(statusCode, error);
            }
        });
        masterNetworkTask.execute();
    }
}
