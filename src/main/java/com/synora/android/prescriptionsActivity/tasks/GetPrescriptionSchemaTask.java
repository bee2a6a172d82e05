/*
 * Fetches the prescription schema with a GET and hands the parsed PrescriptionSchema or the error
 * to the caller's listeners. The caller's URL is used as given, unless the API type is DUMMY or
 * the URL is empty. In those cases the default prescriptions endpoint is built with query
 * parameters that depend on the API type.
 */
package com.synora.android.prescriptionsActivity.tasks;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionSchema;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;

public class GetPrescriptionSchemaTask {

	VolleyOnErrorListener mErrorListener;

	VolleyOnSuccessListener<PrescriptionSchema> mSuccessListener;

	private String url = null;

	public GetPrescriptionSchemaTask(VolleyOnSuccessListener<PrescriptionSchema> mSuccessListener, VolleyOnErrorListener mErrorListener, String url) {
		this.mErrorListener = mErrorListener;
		this.mSuccessListener = mSuccessListener;
		this.url = url;
	}

	public void execute() {
		// The same map is appended into a built URL and also given to setUrlParams, so it holds
		// whatever was filled before any exception.
		HashMap<String, String> urlParams = new HashMap<String, String>();
		try {
			if (UrlPaths.getApiType() == UrlPaths.ApiType.DUMMY) {
				urlParams.put("needDummyData", "1");
			}

			// Every non-LIVE type adds userId, including DUMMY, so DUMMY requests carry both
			// needDummyData=1 and userId.
			if (UrlPaths.getApiType() != UrlPaths.ApiType.LIVE) {
				urlParams.put("userId", UserProfileManager.getInstance().getUserId());
			}

			// Under DUMMY the caller's URL is replaced even when it is non-empty; under LIVE an
			// empty URL becomes the bare endpoint, because no params were added.
			if (UrlPaths.getApiType() == UrlPaths.ApiType.DUMMY || StringUtil.isEmpty(url)) {
				url = NetworkUtils.appendUrlParams(UrlPaths.getBaseUrlPlanning() + "/planning-engine/api/1.0/prescriptions", urlParams);
			}
		} catch (IOException IOE) {
			IOE.printStackTrace();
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
			public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
				mErrorListener.onErrorResponse(StatusCode, errorVo);
			}
		});
		masterNetworkTask.execute();
	}
}
