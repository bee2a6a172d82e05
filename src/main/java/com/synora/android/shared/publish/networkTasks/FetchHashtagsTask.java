/*
 * Requests hashtag suggestions for a piece of text from the TakeOff hashtags endpoint and hands
 * the parsed list to the caller. The constructor only stores its inputs and builds the URL.
 * execute() joins the auth UIDs into one bracketed, quoted string, adds the user id and text as
 * URL parameters, and attaches auth-uid and access-token headers from UserProfileManager. It then
 * sends a GET through MasterNetworkTask. On success the "hashtags" field of the response is
 * deserialised with the shared Gson into a List of Hashtag; server failures are logged and passed
 * on unchanged to the error listener.
 */
package com.synora.android.shared.publish.networkTasks;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.core.exceptions.BadRequestException;
import com.synora.android.shared.publish.model.Hashtag;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/*
  @FetchHashtagsTask returns a list of hashtags given the text
 */
public class FetchHashtagsTask {

    public static final String TAG = FetchHashtagsTask.class.getSimpleName();
    /**
     * One Gson shared by every instance, created once in the static block below.
     */
    private static Gson gsonInstance;

    private String url = "";
    private List<String> authUids;
    private String text;

    private VolleyOnSuccessListener<List<Hashtag>> successListener;
    private VolleyOnErrorListener errorListener;

    /**
     * Assigned in execute(); nothing else in this class reads it.
     */
    private MasterNetworkTask masterNetworkTask;

    static {
        gsonInstance = new Gson();
    }

    public FetchHashtagsTask(List<String> authUids, String text, VolleyOnSuccessListener<List<Hashtag>> successListener, VolleyOnErrorListener errorListener) {
        // Timber.tag applies only to the next log call made on the same thread, so it does not
        // give this class a lasting tag.
        Timber.tag(TAG);

        this.authUids = authUids;
        this.text = text;
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/2.1/hashtags/me";
    }

    public void execute() {
        Timber.i("Fetching hashtags");

        // The capacity is only a hint, and the builder grows if the UIDs are longer; an empty list
        // gives capacity 0 and a final value of "[]".
        StringBuilder builder = new StringBuilder(authUids.size() * 23); // Approximate length of each tokenised uid being about 23 characters

        builder.append("[");
        for (String authUid : authUids) {
            // The builder equals "[" only before the first UID is appended, so only the first UID
            // lacks the ", " prefix; UIDs a and b give ["a", "b"].
            if (builder.toString().equals("[")) {
                builder.append("\"").append(authUid).append("\"");
            } else {
                builder.append(", \"").append(authUid).append("\"");
            }
        }
        builder.append("]");

        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("userId", UserProfileManager.getInstance().getUserId());
        // The whole list travels as one string value, not as repeated parameters.
        urlParams.put("authUids", builder.toString());
        urlParams.put("text", text);

        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("auth-uid", UserProfileManager.getInstance().getCurrentSelectedAuthUId());
        headerParams.put("access-token", UserProfileManager.getInstance().getAccessToken());

        masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setHeaderParams(headerParams);
        masterNetworkTask.setUrlParams(urlParams);
        // All of the request setup happens before execute() at the end of this method, which
        // starts the call.
        masterNetworkTask.GET(url);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                Timber.i("Fetching hashtags success");
                try {
                    JSONObject object = new JSONObject(response);
                    // getString returns the array's JSON text, and Gson parses it with a TypeToken
                    // so the element type List<Hashtag> survives erasure; a missing key throws
                    // JSONException.
                    String imageJson = object.getString("hashtags");
                    Type type = new TypeToken<List<Hashtag>>(){}.getType();
                    List<Hashtag> hashtags = gsonInstance.fromJson(imageJson, type);
                    Timber.i("Fetched hashtags: %d", hashtags.size());
                    successListener.onSuccessfulResponse(hashtags);
                } catch (JSONException e) {
                    // In this branch only logging happens, and neither listener is called.
                    Timber.i("Could not build JSON response for Publish Hashtags: %s, %s", response, e.getMessage());
                    Timber.e(e);
                }
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                Timber.i("Fetching hashtags failed: %s, %s", String.valueOf(statusCode), errorVo.getMessage());
                // urlParams includes the text and the UID list, which ties the logged failure to
                // its request.
                Timber.e(new BadRequestException(errorVo.getMessage()), "Fetching hashtags failed. URLParams: %s", urlParams.toString());
                errorListener.onErrorResponse(statusCode, errorVo);
            }
        });

        masterNetworkTask.execute();
    }
}
