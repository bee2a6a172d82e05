/*
 * Reads the stored AI caption user settings with a GET and returns them as one
 * AICaptionUserSettings object. The same /firebotx/user path is written by
 * AICaptionSaveUserSettingsTask with POST and by AICaptionUpdateUserSettingsTask with PUT. Those
 * two build their URL from getBaseUrlCrowdfire2(), while this task uses getTakeOffBaseUrl() and
 * sends the default headers. Errors are logged with their status and message, then forwarded.
 */
package com.synora.android.v3.aiCaption.service;

import com.google.gson.Gson;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v3.aiCaption.model.AICaptionUserSettings;

import java.util.Map;

import timber.log.Timber;

public class AICaptionGetUserSettingsTask {
    /**
     * Tag passed to MasterNetworkTask; the two history tasks also take this class's simple name
     * for their own TAG.
     */
    public static final String TAG = AICaptionGetUserSettingsTask.class.getSimpleName();
    public MasterNetworkTask masterNetworkTask;
    public String url = "";
    public WebServiceErrorListener errorListener;
    public WebServiceSuccessListener<AICaptionUserSettings> successListener;

    public AICaptionGetUserSettingsTask(WebServiceSuccessListener<AICaptionUserSettings> successListener,
                                        WebServiceErrorListener errorListener) {
        this.successListener = successListener;
        this.errorListener = errorListener;

        String baseUrl  = UrlPaths.getTakeOffBaseUrl();
        // Built once in the constructor from the base URL current at that moment.
        url = baseUrl + "/mentions/api/1.0/firebotx/user";
    }

    public void execute() {
        Timber.i("Fetching AI Caption user settings data");
        Map<String, String> defaultHeaders = NetworkUtils.getDefaultHeaders();

        masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setHeaderParams(defaultHeaders);
        masterNetworkTask.GET(url);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String responseStr) {
                Timber.i("Fetching AI Caption user settings data success");
                // A fresh Gson is made per response, unlike the history tasks, which use the
                // shared instance; the body must be a JSON object matching AICaptionUserSettings,
                // and an empty body decodes to null.
                Gson gson = new Gson();
                AICaptionUserSettings responseObj = gson.fromJson(responseStr, AICaptionUserSettings.class);
                successListener.onSuccessfulResponse(responseObj);
            }
            @Override
            public void onErrorResponse(int httpStatusCode, ErrorVo errorVo) {
                // Needs a non-null errorVo, since getMessage() is called on it before forwarding.
                Timber.i("Fetching AI Caption user settings data failed: %s, %s", String.valueOf(httpStatusCode), errorVo.getMessage());
                errorListener.onErrorResponse(httpStatusCode,errorVo);
            }
        });

        masterNetworkTask.execute();
    }

}
