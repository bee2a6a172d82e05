/*
 * Fetches the list of marketing profile types from the identity service and hands it to the caller
 * as typed objects. execute() issues a GET through a MasterNetworkTask that expects a JSON object.
 * On success the "types" array is turned back into a string and parsed with the app's shared Gson
 * instance into a list. On failure the code and error go straight to the error listener.
 */
package com.synora.android.v2.settings.usingCrowdfireForSettings;

import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.vo.auth.UserMarketingProfile;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GetMarketingProfileTypesTask {

    public WebServiceSuccessListener<List<UserMarketingProfile.Type>> mSuccessListener;
    public WebServiceErrorListener mErrorListener;


    public GetMarketingProfileTypesTask(WebServiceSuccessListener<List<UserMarketingProfile.Type>> listener, WebServiceErrorListener errorListener) {
        mErrorListener = errorListener;
        mSuccessListener = listener;
    }

    public void execute() {
        final String url = UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/marketing-profile/masterlist/types";
        MasterNetworkTask task = new MasterNetworkTask("GetMarketingProfileTypesTask");
        task.GET(url);
        task.setResponseCallbacks(JSONObject.class, new MasterNetworkTask.ResponseCallbacks<JSONObject>() {
            @Override
            public void onSuccessfulResponse(JSONObject jsonObject) {
                // This stays null if the response has no "types" array. The success listener is
                // still called, with null, so callers must check for it.
                List<UserMarketingProfile.Type> profileTypes = null;

                try {
                    // The anonymous TypeToken subclass keeps the generic element type, which a
                    // plain List.class would lose, so Gson builds Type objects rather than maps.
                    Type type = new TypeToken<List<UserMarketingProfile.Type>>() {
                    }.getType();
                    String responseInString = jsonObject.getJSONArray("types").toString();
                    profileTypes = Synora.getInstance().getGsonInstance().fromJson(responseInString, type);
                } catch (JSONException e) {
                    Timber.i( jsonObject.toString());
                    Timber.e( e);
                }

                mSuccessListener.onSuccessfulResponse(profileTypes);
            }

            @Override
            public void onErrorResponse(int code, ErrorVo error) {
                mErrorListener.onErrorResponse(code, error);
            }
        });
        task.execute();
    }
}
