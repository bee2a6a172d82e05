/*
 * Changes existing AI caption user settings by sending name, industry and tone as a JSON PUT, and
 * returns the settings in the reply. A choice of None for industry or tone is sent as an empty
 * string. The reply is decoded into AICaptionUserSettings with a fresh Gson, and errors go to the
 * error listener unchanged. AICaptionSaveUserSettingsTask sends the same body to the same path
 * with POST.
 */
package com.synora.android.v3.aiCaption.service;

import com.google.gson.Gson;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v3.aiCaption.model.AICaptionUserSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class AICaptionUpdateUserSettingsTask {
    public WebServiceErrorListener mErrorListener;
    public WebServiceSuccessListener<AICaptionUserSettings> mSuccessListener;
    public String name;
    public String industry;
    public String tone;

    public AICaptionUpdateUserSettingsTask(String name, String industry, String tone, WebServiceSuccessListener<AICaptionUserSettings> successListener,
                                                     WebServiceErrorListener errorListener) {
        mErrorListener = errorListener;
        mSuccessListener = successListener;
        this.name = name;
        this.industry = industry;
        this.tone = tone;
    }

    public void execute() {
        // Built per call from getBaseUrlCrowdfire2(); the settings read task uses
        // getTakeOffBaseUrl() for this path.
        String URL = UrlPaths.getBaseUrlCrowdfire2() + "/mentions/api/1.0/firebotx/user";
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("name",name);
            // Case-insensitive match, so None, none and NONE all become an empty string, while
            // Casual stays Casual; a null industry or tone fails here, because equalsIgnoreCase is
            // called on it.
            jsonParams.put("industry",industry.equalsIgnoreCase("None")?"":industry);
            jsonParams.put("tone",tone.equalsIgnoreCase("None")?"":tone);
        } catch (JSONException e) {
        }

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(AICaptionUpdateUserSettingsTask.class.getSimpleName());
        // PUT is the only difference from the save task's request.
        masterNetworkTask.PUT(URL, jsonParams);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String responseStr) {
                Gson gson = new Gson();
                AICaptionUserSettings responseObj = gson.fromJson(responseStr, AICaptionUserSettings.class);
                // An empty body decodes to null and is passed on as is.
                mSuccessListener.onSuccessfulResponse(responseObj);
            }

            @Override
            public void onErrorResponse(int httpStatusCode, ErrorVo errorVo) {
                mErrorListener.onErrorResponse(httpStatusCode, errorVo);
            }
        });

        masterNetworkTask.execute();

    }

}
