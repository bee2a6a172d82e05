package com.synora.android.prescriptionsActivity.tasks;

import android.util.Log;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.PrescriptionSchema;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.util.JuPreferences;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a new status for one prescription and passes the parsed PrescriptionSchema, or the error,
 * to the listeners.
 */
public class ChangeStatusTask {

	VolleyOnErrorListener mErrorListener;

	VolleyOnSuccessListener<PrescriptionSchema> mSuccessListener;

	private PrescriptionBase prescriptionBase = null;

	private PrescriptionBase.Status status;

	private String url = null;

	public ChangeStatusTask(PrescriptionBase prescriptionBase, PrescriptionBase.Status status, VolleyOnSuccessListener<PrescriptionSchema> mSuccessListener,
							VolleyOnErrorListener mErrorListener) {
		this.mErrorListener = mErrorListener;
		this.mSuccessListener = mSuccessListener;
		this.prescriptionBase = prescriptionBase;
		this.status = status;
	}

	public void execute() {
		// While actions are disabled in preferences, no request is sent and the error listener
		// gets status 405.
		if (JuPreferences.isDisableActions()) {
			ErrorVo errorVo = new ErrorVo();
			errorVo.setMessage("API action requests are disabled explicitly for testing");
			mErrorListener.onErrorResponse(405, errorVo);
		}
		else {
			// An id of "0" is rejected here with status 0 and error code 1, before any URL is
			// built. A null id does not match this check.
			if("0".equals(prescriptionBase.getId())) {
				ErrorVo errorVo = new ErrorVo();
				errorVo.setMessage("PrescriptionId can not be 0");
				errorVo.setBuffrErrorCode(1);
				Log.d("ChangeStatusTask", errorVo.getMessage());
				mErrorListener.onErrorResponse(0, errorVo);
			} else {
				// The id goes into both the path and the body. For example, id "abc" gives
				// ".../prescriptions/abc/status".
				url = UrlPaths.getBaseUrlPlanning() +
						String.format("/planning-engine/api/1.0/prescriptions/%s/status", prescriptionBase.getId());
				JSONObject body = new JSONObject();
				try {
					body.put("prescriptionId", prescriptionBase.getId());
					body.put("status", status);
					body.put("feature", prescriptionBase.getFeature());
				} catch (JSONException e) {

				}
				HashMap<String, String> headerParam = new HashMap<String, String>();
				// The auth-uid header is sent only when the prescription carries one.
				if (prescriptionBase.getAuthUid() != null)
					headerParam.put("auth-uid", prescriptionBase.getAuthUid());
				MasterNetworkTask masterNetworkTask = new MasterNetworkTask("ChangeStatusTask");
				masterNetworkTask.setHeaderParams(headerParam);
				masterNetworkTask.POST(url, body);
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
	}
}
