/*
 * Fetches the list of marketing profile types from the identity service and passes it to the
 * caller's listeners. execute builds a GET request on a MasterNetworkTask and registers callbacks
 * before starting the request. On success, the callback parses the response's "types" array into
 * UserMarketingProfile.Type objects with Gson. Errors are handed straight to the error listener.
 */
package com.synora.android.settings.usingCrowdfireForSettings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.vo.auth.UserMarketingProfile;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

class GetMarketingProfileTypesTask {

    private VolleyOnSuccessListener<List<UserMarketingProfile.Type>> mSuccessListener;
    private VolleyOnErrorListener mErrorListener;

    GetMarketingProfileTypesTask(VolleyOnSuccessListener<List<UserMarketingProfile.Type>> mSuccessListener, VolleyOnErrorListener mErrorListener) {
        this.mErrorListener = mErrorListener;
        this.mSuccessListener = mSuccessListener;
    }

    void execute() {
        String url = UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/marketing-profile/masterlist/types";
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(GetMarketingProfileTypesTask.class.getSimpleName());
        masterNetworkTask.GET(url);
        masterNetworkTask.setResponseCallbacks(JSONObject.class, new MasterNetworkTask.ResponseCallbacks<JSONObject>() {
            @Override
            public void onSuccessfulResponse(JSONObject responseObject) {
                // Stays null when "types" is missing or is not an array, so the success listener
                // then receives null instead of the error listener being called.
                List<UserMarketingProfile.Type> marketingProfileTypes = null;
                try {
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds a List of Type objects rather than a list of plain maps.
                    Type marketingProfileTypeListType = new TypeToken<List<UserMarketingProfile.Type>>() {
                    }.getType();
                    marketingProfileTypes = new Gson().fromJson(responseObject.getJSONArray("types").toString(), marketingProfileTypeListType);
                } catch (JSONException e) {
                    // Logs the whole response body ahead of the exception, so the unexpected shape
                    // can be seen in the log.
                    Timber.i(responseObject.toString());
                    Timber.e(e);
                }
                mSuccessListener.onSuccessfulResponse(marketingProfileTypes);
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                // The status code and ErrorVo are forwarded unchanged.
                mErrorListener.onErrorResponse(StatusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }
}
