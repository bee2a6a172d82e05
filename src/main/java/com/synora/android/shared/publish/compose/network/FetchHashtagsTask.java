/*
 * Requests hashtag suggestions for a piece of text across several auth uids from a GET endpoint,
 * and hands the parsed list to a success listener. execute builds a bracketed, comma-separated
 * array string of the uids and puts it, with the user id and the text, into the query. It then
 * adds auth-uid and access-token headers from UserProfileManager and runs a MasterNetworkTask. The
 * response body is read as a JSON object whose hashtags field Gson parses into Hashtag objects,
 * and server errors are logged and passed on to the error listener unchanged.
 */
package com.synora.android.shared.publish.compose.network;

import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.exceptions.BadRequestException;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/*
    Fetches the Hashtags for the given text
 */
public class FetchHashtagsTask {

    public static final String TAG = "FetchHashtagsTask";
    public MasterNetworkTask masterNetworkTask;

    public WebServiceSuccessListener<List<Hashtag>> successListener;
    public WebServiceErrorListener errorListener;

    /**
     * Set to the base endpoint in the constructor and replaced in execute by the same endpoint
     * with the query parameters appended.
     */
    public String url = "";
    public List<String> authUids;
    public String text;

    public FetchHashtagsTask(List<String> authUids, String text,
                             WebServiceSuccessListener<List<Hashtag>> successListener, WebServiceErrorListener errorListener) {
        // Timber.tag sets a tag only for the next log call made on the current thread.
        Timber.tag(TAG);

        this.authUids = authUids;
        this.text = text;
        this.successListener = successListener;
        this.errorListener = errorListener;

        url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/2.1/hashtags/me";
    }

    public void execute() {
        Timber.i("Fetching hashtags");

        // The size-based capacity is only a starting hint; the builder grows as needed.
        StringBuilder jsonForAuthUids = new StringBuilder(authUids.size() * 23);
        jsonForAuthUids.append("[");
        for (String authUid : authUids) {
            //handle case of first element being added
            if (jsonForAuthUids.toString().equals("[")) {
                jsonForAuthUids.append(NetworkUtils.getEncodedText("\""));
                jsonForAuthUids.append(authUid);
                jsonForAuthUids.append(NetworkUtils.getEncodedText("\""));
            } else {
                jsonForAuthUids.append(",");
                jsonForAuthUids.append(NetworkUtils.getEncodedText("\""));
                jsonForAuthUids.append(authUid);
                jsonForAuthUids.append(NetworkUtils.getEncodedText("\""));
            }
        }
        jsonForAuthUids.append("]");

        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("userId", UserProfileManager.getInstance().getUserId());
        urlParams.put("authUids", jsonForAuthUids.toString());
        urlParams.put("text", text);

        // NetworkUtils builds the final request url from the endpoint and these three parameters.
        url = NetworkUtils.getUrlForArrayStringInUrlParam(url, urlParams);

        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("auth-uid", UserProfileManager.getInstance().
                getCurrentSelectedAuthUId());
        headerParams.put("access-token", UserProfileManager.getInstance().
                getAccessToken());

        masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setHeaderParams(headerParams);
        masterNetworkTask.GET(url);

        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String responseString) {
                Timber.i("Fetching hashtags success");

                JSONObject jsonResponse;
                try {
                    jsonResponse = new JSONObject(responseString);

                    // A missing hashtags field or a body that is not a JSON object throws
                    // JSONException, and the catch below logs the raw body and the exception.
                    String jsonStringForBoards = jsonResponse.getString("hashtags");
                    // TypeToken keeps the generic List<Hashtag> type so Gson can build Hashtag
                    // elements rather than untyped maps.
                    Type HASHTAGS_TYPE = new TypeToken<List<Hashtag>>() {
                    }.getType();

                    List<Hashtag> hashtags = Synora.getInstance().getGsonInstance().fromJson(jsonStringForBoards, HASHTAGS_TYPE);
                    Timber.i("Fetched hashtags: %d", hashtags.size());

                    successListener.onSuccessfulResponse(hashtags);
                } catch (JSONException e) {
                    Timber.i("Could not build JSON response for Publish Hashtags: %s, %s", responseString, e.getMessage());
                    Timber.e(e);
                }
            }

            @Override
            public void onErrorResponse(int responseCode, ErrorVo error) {
                Timber.i("Fetching hashtags failed: %s, %s", String.valueOf(responseCode), error.getMessage());
                // The logged exception carries the url parameters, including the text, for
                // diagnosis; the original code and ErrorVo still reach the listener.
                Timber.e(new BadRequestException(error.getMessage()), "Fetching hashtags failed. URLParams: %s", urlParams.toString());

                errorListener.onErrorResponse(responseCode, error);
            }
        });

        masterNetworkTask.execute();

    }
}
