/*
 * Loads the list of hashtag groups from the server. The constructor fixes the list endpoint.
 * execute sends a GET with the default headers, reads the "hashtagGroups" value of the JSON
 * response, and turns it into HashtagManagerObject items with the app's shared Gson. The list goes
 * to successListener, and server errors go to errorListener unchanged.
 */
package com.synora.android.shared.publish.hashtagManager.network;

import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.publish.compose.network.FetchHashtagsTask;
import com.synora.android.shared.publish.hashtagManager.model.HashtagManagerObject;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class HashtagManagerFetchTask {

    public static final String TAG = FetchHashtagsTask.class.getSimpleName();
    public WebServiceSuccessListener<List<HashtagManagerObject>> successListener;
    public WebServiceErrorListener errorListener;
    public MasterNetworkTask masterNetworkTask;
    public String url = "";

    public HashtagManagerFetchTask(WebServiceSuccessListener<List<HashtagManagerObject>> successListener, WebServiceErrorListener errorListener) {
        this.successListener = successListener;
        this.errorListener = errorListener;
        // The URL carries no parameters, so the request is shaped only by the default headers.
        url = UrlPaths.getTakeOffBaseUrl() + "/crowdfire/api/1.0/hashtag-manager/list";
    }

    public void execute() {
        Timber.i("Fetching hashtag manager data");
        Map<String, String> params = NetworkUtils.getDefaultHeaders();
        // A new MasterNetworkTask is made on each execute call and replaces the one stored in the
        // field.
        masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setHeaderParams(params);
        // Callbacks are registered after GET and before execute, the same order the other hashtag
        // tasks use.
        masterNetworkTask.GET(url);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {

            // getString returns the "hashtagGroups" array as JSON text, which Gson parses. For
            // example, [] yields an empty list, logged as 0.
            @Override
            public void onSuccessfulResponse(String response) {
                Timber.i("Fetching hashtag manager data success");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String hashtagGroupObjectsJson = jsonObject.getString("hashtagGroups");
                    Type listType = new TypeToken<List<HashtagManagerObject>>() {
                    }.getType();
                    List<HashtagManagerObject> hashtagManagerObjects = Synora.getInstance().getGsonInstance().fromJson(hashtagGroupObjectsJson, listType);
                    Timber.i("Fetched hashtagManagerObjects: %d", hashtagManagerObjects.size());
                    successListener.onSuccessfulResponse(hashtagManagerObjects);

                } catch (JSONException e) {
                    // A missing key or a non-JSON body ends here: the error is logged and neither
                    // listener runs.
                    Timber.i("Could not build JSON response for Publish Hashtags: %s, %s", response, e.getMessage());
                    Timber.e(e);
                }
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                // The status code and ErrorVo are logged, then forwarded as received.
                Timber.i("Fetching hashtags failed: %s, %s", String.valueOf(statusCode), errorVo.getMessage());
                errorListener.onErrorResponse(statusCode, errorVo);
            }
        });

        masterNetworkTask.execute();
    }

}
