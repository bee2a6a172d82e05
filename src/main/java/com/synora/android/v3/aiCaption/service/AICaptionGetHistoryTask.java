/*
 * Loads the user's list of past caption chats with a GET and hands it to the caller in reverse of
 * the server's order. The URL is fixed when the object is built. execute() adds the default
 * headers, starts the request and decodes the JSON array into AICaptionHistory items with the
 * app's shared Gson instance. Errors are logged and passed through unchanged. Each item's chat id
 * can then feed AICaptionGetDetailedHistoryTask.
 */
package com.synora.android.v3.aiCaption.service;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v3.aiCaption.model.AICaptionHistory;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class AICaptionGetHistoryTask {
    public static final String TAG = AICaptionGetUserSettingsTask.class.getSimpleName();
    public MasterNetworkTask masterNetworkTask;
    public String url = "";
    public WebServiceErrorListener errorListener;
    public WebServiceSuccessListener<List<AICaptionHistory>> successListener;

    public AICaptionGetHistoryTask(WebServiceSuccessListener<List<AICaptionHistory>> successListener,
                                               WebServiceErrorListener errorListener) {
        this.successListener = successListener;
        this.errorListener = errorListener;

        String baseUrl  = UrlPaths.getTakeOffBaseUrl();
        // Fixed path with no query parameters, so every call asks for the same whole list.
        url = baseUrl + "/mentions/api/1.0/firebotx/chat/history/list";
    }

    public void execute() {
        Timber.i("Fetching AI Caption History data");
        Map<String, String> defaultHeaders = NetworkUtils.getDefaultHeaders();

        masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setHeaderParams(defaultHeaders);
        masterNetworkTask.GET(url);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String responseStr) {
                Timber.i("Fetching AI Caption History data success");
                // The TypeToken subclass carries List<AICaptionHistory> into Gson at runtime so
                // the elements come out typed.
                final Type type = new TypeToken<List<AICaptionHistory>>() {

                }.getType();
                List<AICaptionHistory> history = Synora.getInstance().getGsonInstance().fromJson(responseStr, type);
                // Guava's Lists.reverse returns a reversed view backed by the decoded list, so [A,
                // B, C] from the server reaches the listener as [C, B, A] without a copy; it needs
                // a non-null list, so the body must decode to a JSON array.
                successListener.onSuccessfulResponse(Lists.reverse(history));
            }
            @Override
            public void onErrorResponse(int httpStatusCode, ErrorVo errorVo) {
                // errorVo is dereferenced for the log line, so a non-null ErrorVo is expected
                // here.
                Timber.i("Fetching AI Caption History data failed: %s, %s", String.valueOf(httpStatusCode), errorVo.getMessage());
                errorListener.onErrorResponse(httpStatusCode,errorVo);
            }
        });

        masterNetworkTask.execute();
    }

}
