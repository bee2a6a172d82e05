package com.synora.android.v2.prescriptionsActivity.tasks;

import com.synora.android.network.UrlPaths;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionSchema;

import java.util.HashMap;

/**
 * Fetches the prescription schema list from the given URL and passes the parsed result, or the
 * error, to the listeners. Requests are tagged "GetPrescriptionSchemaTask" so they can be
 * cancelled together.
 */
public class GetPrescriptionSchemaTask {

    public WebServiceErrorListener mErrorListener;
    public WebServiceSuccessListener<PrescriptionSchema> mSuccessListener;
    public String url;

    public GetPrescriptionSchemaTask(WebServiceSuccessListener<PrescriptionSchema> successListener,
                                     WebServiceErrorListener errorListener, String url) {
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        this.url = url;
    }

    public void execute() {
        HashMap<String, String> urlParams = new HashMap<>();
        // DUMMY mode also matches the non-LIVE check, so it sends both needDummyData=1 and userId.
        if (UrlPaths.getApiType() == UrlPaths.ApiType.DUMMY) {
            urlParams.put("needDummyData", "1");
        }
        if (UrlPaths.getApiType() != UrlPaths.ApiType.LIVE) {
            urlParams.put("userId", UserProfileManager.getInstance().getUserId());
        }
        // In DUMMY mode, or without a URL, the default list path replaces the given URL.
        if (UrlPaths.getApiType() == UrlPaths.ApiType.DUMMY || StringUtil.isEmpty(url)) {
            url = UrlPaths.getBaseUrlPlanning() + "/planning-engine/api/1.0/prescriptions";
        }

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("GetPrescriptionSchemaTask");
        masterNetworkTask.setUrlParams(urlParams);
        masterNetworkTask.GET(url);
        masterNetworkTask.setResponseCallbacks(PrescriptionSchema.class, new MasterNetworkTask.ResponseCallbacks<PrescriptionSchema>() {
            @Override
            public void onSuccessfulResponse(PrescriptionSchema response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                mErrorListener.onErrorResponse(statusCode, errorVo);
            }
        });
        masterNetworkTask.execute();
    }
}
