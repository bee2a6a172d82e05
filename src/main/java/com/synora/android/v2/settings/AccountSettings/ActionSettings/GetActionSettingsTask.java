/*
 * Fetches the current user's action limit settings with an HTTP GET and hands the parsed
 * ActionSettingsResponseVo to the success listener. The constructor only stores the listeners, the
 * activity and the user id. execute builds the headers, picks the endpoint from the API type,
 * configures a MasterNetworkTask and starts it. In DUMMY mode it uses an admin endpoint and adds
 * an extra api-key header. Failures go to ErrorHandler first and then to the error listener.
 */
package com.synora.android.v2.settings.AccountSettings.ActionSettings;

import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v2.settings.model.AdvanceSettings.ActionSettingsResponseVo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GetActionSettingsTask {

    public WebServiceErrorListener mErrorListener;
    public WebServiceSuccessListener<ActionSettingsResponseVo> mSuccessListener;
    public AppCompatActivity mActivity;
    /**
     * Sent as the auth-uid header and also passed to ErrorHandler when the request fails.
     */
    public String authUid;

    public GetActionSettingsTask(WebServiceSuccessListener<ActionSettingsResponseVo> successListener, WebServiceErrorListener errorListener, String authUid, AppCompatActivity activity) {
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        this.mActivity = activity;
        this.authUid = authUid;
    }

    public void execute(){
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("auth-uid", authUid);
        // The API type is checked again on the next line. Both checks must agree so that the dummy
        // URL is always sent with the api-key header.
        String url = (UrlPaths.getApiType() == UrlPaths.ApiType.DUMMY ? UrlPaths.getBaseUrlPlanning() + "/planning-engine/admin/1.0/prescriptions/dummy-limits" : UrlPaths.getBaseUrlPlanning() + "/planning-engine/api/1.0/prescriptions/me/limits");
        if(UrlPaths.getApiType() == UrlPaths.ApiType.DUMMY) {
            String base64EncodedApiKey = "MmGxLTGeLGMLB0P8PlC7LnuO";
            byte[] data = Base64.decode(base64EncodedApiKey, Base64.DEFAULT);
            String decodedApiKey;
            try {
                decodedApiKey = new String(data, "UTF-8");
                // If UTF-8 decoding throws, the header is skipped and the request goes out without
                // an api-key.
                headerParams.put("api-key", decodedApiKey);
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        // The same tag string is given to ErrorHandler below, so failures from this request carry
        // one label.
        MasterNetworkTask task = new MasterNetworkTask("GetActionSettingsTask");
        task.setHeaderParams(headerParams);
        task.GET(url);
        task.setResponseCallbacks(ActionSettingsResponseVo.class, new MasterNetworkTask.ResponseCallbacks<ActionSettingsResponseVo>() {
            @Override
            public void onSuccessfulResponse(ActionSettingsResponseVo response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                // The activity and user id go to the shared handler before the caller's listener
                // runs. The two nulls fill arguments this task has no values for.
                ErrorHandler.handleErrorState(mActivity, errorVo, authUid, null, null, "GetActionSettingsTask");
                mErrorListener.onErrorResponse(errorCode, errorVo);
            }
        });
        task.execute();
    }
}
