/*
 * Sends the full new state of one existing hashtag group to the server and passes the group list
 * in the response to successListener. The constructor stores the listeners, the group id and the
 * new display name, color and hashtags, and fixes the endpoint. execute posts these as one JSON
 * body with the default headers and parses the "hashtagGroups" value into HashtagManagerObject
 * items with the shared Gson. Server errors go to errorListener.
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

public class HashtagManagerUpdateTask {

    public static final String TAG = HashtagManagerUpdateTask.class.getSimpleName();
    public WebServiceSuccessListener<List<HashtagManagerObject>> successListener;
    public WebServiceErrorListener errorListener;
    public MasterNetworkTask masterNetworkTask;
    public String url = "";
    public String displayName;
    public List<String> hashtags;
    public String color;
    /**
     * Identifies the group to change. It travels in the body as hashtagGroupId, not in the URL as
     * it does for the delete task.
     */
    public String id;


    public HashtagManagerUpdateTask(
            WebServiceSuccessListener<List<HashtagManagerObject>> successListener,
            WebServiceErrorListener errorListener,
            String id,
            String displayName,
            String color,
            List<String> hashtags) {
        this.successListener = successListener;
        this.errorListener = errorListener;

        url = UrlPaths.getTakeOffBaseUrl() + "/crowdfire/api/1.0/hashtag-manager/update-group";
        this.hashtags = hashtags;
        this.displayName = displayName;
        this.color = color;
        this.id = id;
    }


    public void execute() {
        Timber.i("updating hashtag manager data");
        Map<String, String> params = NetworkUtils.getDefaultHeaders();

        JSONObject postData = new JSONObject();
        // Converted before the try, so only the four put calls are guarded. If one fails, the
        // trace is printed and the POST still proceeds.
        JSONArray hashtagsJSON = new JSONArray(hashtags);

        // The body is the create task's body plus hashtagGroupId, for example
        // {"displayName":"Travel","color":"cr_hashtag_blue_folder","hashtags":["#trip"],"hashtagGroupId":"42"}.
        try {
            postData.put("displayName", displayName);
            postData.put("color", color);
            postData.put("hashtags", hashtagsJSON);
            postData.put("hashtagGroupId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }



        // Each execute call makes a new MasterNetworkTask and stores it in the field.
        masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setHeaderParams(params);
        masterNetworkTask.POST(url, postData);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {

            // Expects {"hashtagGroups":[...]}. A missing key or a non-JSON body is only logged,
            // and no listener is called. Unlike the create task, there is no extra success
            // callback here.
            @Override
            public void onSuccessfulResponse(String response) {
                Timber.i("updating hashtag manager data success");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String hashtagGroupObjectsJson = jsonObject.getString("hashtagGroups");
                    // TypeToken keeps List<HashtagManagerObject> for Gson despite erasure.
                    Type listType = new TypeToken<List<HashtagManagerObject>>() {
                    }.getType();
                    List<HashtagManagerObject> hashtagManagerObjects = Synora.getInstance().getGsonInstance().fromJson(hashtagGroupObjectsJson, listType);
                    Timber.i("updated hashtagManagerObjects: %d", hashtagManagerObjects.size());
                    successListener.onSuccessfulResponse(hashtagManagerObjects);

                } catch (JSONException e) {
                    Timber.i("Could not build JSON response for Publish Hashtags: %s, %s", response, e.getMessage());
                    Timber.e(e);
                }
            }

            // The status code and ErrorVo are forwarded unchanged.
            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                Timber.i("updating hashtags failed: %s, %s", String.valueOf(statusCode), errorVo.getMessage());
                errorListener.onErrorResponse(statusCode, errorVo);
            }
        });

        masterNetworkTask.execute();
    }

}
