/*
 * Fetches a dummy daily-ideas smart-post response for the signed-in user from the property
 * engine's admin API. The response is parsed into a PrescriptionContentRecoV2 instead of a raw
 * String. execute sets four URL parameters, registers typed callbacks, and then issues the GET.
 * Errors go directly to the error listener without ErrorHandler.
 */
package com.synora.android.v2.settings.AdminPanel.task;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v2.prescriptionsActivity.model.contentRecoV2.PrescriptionContentRecoV2;

import java.util.HashMap;
import java.util.Map;

public class TailoredPostTestingTask {
    public WebServiceSuccessListener<PrescriptionContentRecoV2> webServiceSuccessListener;
    public WebServiceErrorListener webServiceErrorListener;

    public TailoredPostTestingTask(WebServiceSuccessListener<PrescriptionContentRecoV2> webServiceSuccessListener,
                            WebServiceErrorListener webServiceErrorListener) {
        this.webServiceSuccessListener = webServiceSuccessListener;
        this.webServiceErrorListener = webServiceErrorListener;
    }

    public void execute(){
        MasterNetworkTask task = new MasterNetworkTask(getClass().getSimpleName());
        String url = UrlPaths.getBaseUrlCrowdfire2() + "/property-engine/admin/1.0/smartpost/dailyideas/dummy-response";
        Map<String, String> urlPrams = new HashMap<>();
        // context, feature and prescriptionFlowType are fixed values, so every call asks for the
        // same kind of content. Only searchUserId changes between users.
        urlPrams.put("context","daily_ideas");
        urlPrams.put("feature","smart_posts");
        urlPrams.put("prescriptionFlowType","REGULAR_FLOW_V2");
        urlPrams.put("searchUserId", UserProfileManager.getInstance().getUserId());
        task.setUrlParams(urlPrams);
        // The class token tells MasterNetworkTask which type to produce from the response, and it
        // must match the listener's type parameter, PrescriptionContentRecoV2.
        task.setResponseCallbacks(PrescriptionContentRecoV2.class, new MasterNetworkTask.ResponseCallbacks<PrescriptionContentRecoV2>() {
            @Override
            public void onSuccessfulResponse(PrescriptionContentRecoV2 responseObject) {
                // The parsed object is handed on as received. A null success listener would throw
                // here.
                webServiceSuccessListener.onSuccessfulResponse(responseObject);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo error) {
                webServiceErrorListener.onErrorResponse(errorCode, error);

            }
        });
        // The URL is set only after the parameters and callbacks, and execute follows immediately
        // after it.
        task.GET(url);
        task.execute();
    }
}
