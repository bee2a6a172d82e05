/*
 * Loads the Pinterest boards of one auth uid from a GET endpoint and hands the parsed Board list
 * to a success listener. execute passes the uid as a url parameter through MasterNetworkTask's own
 * setUrlParams and sets no headers here. It reads the response as a JSON object whose boards field
 * Gson parses into Board objects. Server errors are logged with the parameters and passed
 * unchanged to the error listener.
 */
package com.synora.android.shared.publish.compose.network;

import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.exceptions.BadRequestException;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.publish.core.model.Board;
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

public class FetchPinterestBoardsTask {

    public static final String TAG = "FetchPinterestBoardsTask";
    public MasterNetworkTask masterNetworkTask;

    public WebServiceSuccessListener<List<Board>> successListener;
    public WebServiceErrorListener errorListener;

    /**
     * Only ever the base endpoint; unlike the hashtag task, execute leaves it unchanged and
     * supplies the uid through setUrlParams.
     */
    public String url = "";
    public String authUid;

    public FetchPinterestBoardsTask(String authUid,
                                    WebServiceSuccessListener<List<Board>> successListener, WebServiceErrorListener errorListener) {
        // As in the other tasks, this tag applies only to the next Timber call on this thread.
        Timber.tag(TAG);

        this.authUid = authUid;
        this.successListener = successListener;
        this.errorListener = errorListener;

        url = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/auth/me/pinterest-boards";
    }

    public void execute() {
        Timber.i("Fetching boards");

        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("authUid", authUid);

        masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setUrlParams(urlParams);
        masterNetworkTask.GET(url);

        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String responseString) {
                Timber.i("Fetching boards success");

                JSONObject jsonResponse;
                try {
                    jsonResponse = new JSONObject(responseString);

                    // A missing boards field or a body that is not a JSON object raises
                    // JSONException, which the catch logs together with the raw body.
                    String jsonStringForBoards = jsonResponse.getString("boards");
                    // The TypeToken carries the List<Board> element type through erasure so Gson
                    // builds Board instances.
                    Type BOARDS_TYPE = new TypeToken<List<Board>>() {
                    }.getType();

                    List<Board> boards = Synora.getInstance().getGsonInstance().fromJson(jsonStringForBoards, BOARDS_TYPE);
                    Timber.i("Fetched boards: %d", boards.size());

                    successListener.onSuccessfulResponse(boards);
                } catch (JSONException e) {
                    Timber.i("Could not build JSON response for Publish Boards: %s, %s", responseString, e.getMessage());
                    Timber.e(e);
                }
            }

            @Override
            public void onErrorResponse(int responseCode, ErrorVo error) {
                Timber.i("Fetching boards failed: %s, %s", String.valueOf(responseCode), error.getMessage());
                Timber.e(new BadRequestException(error.getMessage()), "Fetching boards failed. URLParams: %s", urlParams.toString());

                // The listener is handed the same response code and ErrorVo the network task
                // reported.
                errorListener.onErrorResponse(responseCode, error);
            }
        });

        masterNetworkTask.execute();

    }
}
