/*
 * Creates one hashtag group on the server and passes on the group list that the response carries.
 * The constructor stores the listeners and the group fields and fixes the endpoint URL. execute
 * builds a JSON body from displayName, color and hashtags, posts it with the default headers, and
 * on success parses the "hashtagGroups" value into HashtagManagerObject items with the app's
 * shared Gson. A parsed list goes to successListener and then to hashtagCreatedCallback, while a
 * server error goes to errorListener.
 */
package com.synora.android.shared.publish.hashtagManager.network;

import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.publish.hashtagManager.model.HashtagManagerObject;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class HashtagManagerCreateTask {

    public static final String TAG = HashtagManagerCreateTask.class.getSimpleName();
    public WebServiceSuccessListener<List<HashtagManagerObject>> successListener;
    public WebServiceErrorListener errorListener;
    public MasterNetworkTask masterNetworkTask;
    public HashtagCreatedCallback hashtagCreatedCallback;
    public String url = "";
    public String displayName;
    public List<String> hashtags;
    public String color;


    public HashtagManagerCreateTask(
            HashtagCreatedCallback hashtagCreatedCallback,
            WebServiceSuccessListener<List<HashtagManagerObject>> successListener,
            WebServiceErrorListener errorListener,
            String displayName, String color, List<String> hashtags) {
        this.hashtagCreatedCallback = hashtagCreatedCallback;
        this.successListener = successListener;
        this.errorListener = errorListener;

        // The base URL is read once here, when the task is built, not when execute runs.
        url = UrlPaths.getTakeOffBaseUrl() + "/crowdfire/api/1.0/hashtag-manager/create-group";
        this.hashtags = hashtags;
        this.displayName = displayName;
        this.color = color;
    }

    /**
     * Signals success only. The created list itself reaches successListener, which is called
     * first.
     */
    public interface HashtagCreatedCallback {
        void hashtagCreatedSuccessfully ();
    }

    public void execute() {
        Timber.i("creating hashtag manager data");
        Map<String, String> params = NetworkUtils.getDefaultHeaders();

        JSONObject postData = new JSONObject();
        // Built outside the try, so only the three put calls can raise the caught JSONException.
        // If one does, the trace is printed and execution continues to the request below.
        JSONArray hashtagsJSON = new JSONArray(hashtags);

        try {
            postData.put("displayName", displayName);
            postData.put("color", color);
            postData.put("hashtags", hashtagsJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }



        // Each execute call makes a fresh MasterNetworkTask and stores it in masterNetworkTask,
        // replacing any earlier one.
        masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setHeaderParams(params);
        masterNetworkTask.POST(url, postData);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {

            // Expects an object such as {"hashtagGroups":[...]}, and getString returns that array
            // as JSON text for Gson. A missing key or a non-JSON body is logged, and no listener
            // or callback runs.
            @Override
            public void onSuccessfulResponse(String response) {
                Timber.i("creating hashtag manager data success");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String hashtagGroupObjectsJson = jsonObject.getString("hashtagGroups");
                    // The anonymous subclass keeps the List<HashtagManagerObject> type argument,
                    // which erasure would drop from a class literal.
                    Type listType = new TypeToken<List<HashtagManagerObject>>() {
                    }.getType();
                    List<HashtagManagerObject> hashtagManagerObjects = Synora.getInstance().getGsonInstance().fromJson(hashtagGroupObjectsJson, listType);
                    Timber.i("created hashtagManagerObjects: %d", hashtagManagerObjects.size());
                    successListener.onSuccessfulResponse(hashtagManagerObjects);
                    hashtagCreatedCallback.hashtagCreatedSuccessfully();

                } catch (JSONException e) {
                    Timber.i("Could not build JSON response for Publish Hashtags: %s, %s", response, e.getMessage());
                    Timber.e(e);
                }
            }

            // Status and error pass through unchanged. hashtagCreatedCallback runs only on
            // success.
            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                Timber.i("creating hashtags failed: %s, %s", String.valueOf(statusCode), errorVo.getMessage());
                errorListener.onErrorResponse(statusCode, errorVo);
            }
        });

        masterNetworkTask.execute();
    }

}
