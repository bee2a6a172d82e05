/*
 * Fetches the messages of one chat with a GET and returns them as a typed list. The constructor
 * builds the full URL from the chat id once. execute() attaches the default headers, issues the
 * request and decodes the JSON array with the app's shared Gson instance before calling the
 * success listener. Failures are logged with their status and message, then forwarded unchanged.
 */
package com.synora.android.v3.aiCaption.service;

import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v3.aiCaption.model.AICaptionDetailedHistory;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class AICaptionGetDetailedHistoryTask {
    public static final String TAG = AICaptionGetUserSettingsTask.class.getSimpleName();
    /**
     * Public and replaced on each execute(), so it holds the task of the latest request.
     */
    public MasterNetworkTask masterNetworkTask;
    public String url = "";
    public WebServiceErrorListener errorListener;
    public WebServiceSuccessListener<List<AICaptionDetailedHistory>> successListener;

    public AICaptionGetDetailedHistoryTask(int id,
                 WebServiceSuccessListener<List<AICaptionDetailedHistory>> successListener,
                 WebServiceErrorListener errorListener) {
        this.successListener = successListener;
        this.errorListener = errorListener;

        String baseUrl  = UrlPaths.getTakeOffBaseUrl();
        // The id becomes the chatId query parameter, so id 42 gives
        // .../chat/history/messages?chatId=42; the base URL is read here, once, not when execute()
        // runs.
        url = baseUrl + "/mentions/api/1.0/firebotx/chat/history/messages?chatId="+id;
    }

    public void execute() {
        Timber.i("Fetching AI Caption Detailed History data");
        // Default headers are set before GET and the callbacks, and execute() runs last, once all
        // of them are in place.
        Map<String, String> defaultHeaders = NetworkUtils.getDefaultHeaders();

        masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setHeaderParams(defaultHeaders);
        masterNetworkTask.GET(url);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String responseStr) {
                Timber.i("Fetching AI Caption Detailed History data success");
                // The anonymous TypeToken subclass keeps the full generic type
                // List<AICaptionDetailedHistory> at runtime, which Gson needs to build typed
                // elements instead of generic maps.
                final Type type = new TypeToken<List<AICaptionDetailedHistory>>() {

                }.getType();
                List<AICaptionDetailedHistory> history = Synora.getInstance().getGsonInstance().fromJson(responseStr, type);
                // The list is passed in the order the server sent it.
                successListener.onSuccessfulResponse(history);
            }
            @Override
            public void onErrorResponse(int httpStatusCode, ErrorVo errorVo) {
                // errorVo.getMessage() is read for the log, so this path expects a non-null
                // ErrorVo.
                Timber.i("Fetching AI Caption Detailed History data failed: %s, %s", String.valueOf(httpStatusCode), errorVo.getMessage());
                errorListener.onErrorResponse(httpStatusCode,errorVo);
            }
        });

        masterNetworkTask.execute();
    }

}
