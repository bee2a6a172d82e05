/*
 * Performs a prescription's main action as a JSON POST carrying the item id, and also the
 * third-party user id when one is set. On success it records an analytics event chosen by flow
 * type, then passes the raw string response on. On failure it logs the prescription type and
 * platform to Crashlytics, lets ErrorHandler act on the activity with the subscription context,
 * and then forwards the error. When actions are disabled in preferences it reports 405 locally and
 * sends nothing.
 */
package com.synora.android.prescriptionsActivity.tasks;

import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.synora.android.analytics.SubscriptionContext;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActionTask {

	private VolleyOnErrorListener mErrorListener;

	private VolleyOnSuccessListener<String> mSuccessListener;

	private String authUid;

	private String url;

	private FragmentActivity mActivity;

	private String id;

	private String type;

	private Platform platform;

	private String thirdpartyUserId;

	private String mFlowType;

	private String mPrescriptionName;

	/**
	 * The activity, flow type, name, type, platform and subscription context are not sent; they
	 * only feed analytics, logging and error handling.
	 */
	private SubscriptionContext mSubscriptionContext;

	public MainActionTask(VolleyOnSuccessListener<String> mSuccessListener, VolleyOnErrorListener mErrorListener, String type, Platform platform, String authUid, String url, FragmentActivity
			activity, String id, String thirdpartyUserId, String flowType, String prescriptionName, SubscriptionContext subscriptionContext) {
		this.mErrorListener = mErrorListener;
		this.mSuccessListener = mSuccessListener;
		this.authUid = authUid;
		this.url = url;
		this.mActivity = activity;
		this.id = id;
		this.type = type;
		this.platform = platform;
		this.thirdpartyUserId = thirdpartyUserId;
		this.mFlowType = flowType;
		this.mPrescriptionName = prescriptionName;
		this.mSubscriptionContext = subscriptionContext;
	}

	public void execute() {
		if (JuPreferences.isDisableActions()) {
			ErrorVo errorVo = new ErrorVo();
			errorVo.setMessage("API action requests are disabled explicitly for testing");
			mErrorListener.onErrorResponse(405, errorVo);
		}
		else {
			Map<String, String> headerParams = new HashMap();
			// Unlike the other tasks, auth-uid is put unconditionally, so a null authUid is stored
			// as a null map value.
			headerParams.put("auth-uid", authUid);

			JSONObject body = new JSONObject();
			try {
				body.put("id", id);
				// The thirdpartyUserId key is left out of the body when the value is null or
				// empty.
				if(!StringUtil.isEmpty(thirdpartyUserId)) {
					body.put("thirdpartyUserId", thirdpartyUserId);
				}
			} catch (JSONException e) {

			}

			MasterNetworkTask masterNetworkTask = new MasterNetworkTask("MainActionTask");
			masterNetworkTask.setHeaderParams(headerParams);
			masterNetworkTask.POST(url, body);
			masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
				@Override
				public void onSuccessfulResponse(String response) {
					// The flow type is compared with enum names: "Prescription" and
					// "PowerFeatureMenu" each log their own event with the prescription name. Any
					// other flow type logs nothing, but the response is still forwarded.
					if (mFlowType.equals(PrescriptionBase.FlowType.Prescription.toString())) {
						Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_ACTION_PRESCRIPTION_PERFORMANCE, mPrescriptionName);
					} else if (mFlowType.equals(PrescriptionBase.FlowType.PowerFeatureMenu.toString())) {
						Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_PRESCRIPTION_ACTION, mPrescriptionName);
					}
					mSuccessListener.onSuccessfulResponse(response);
				}

				@Override
				public void onErrorResponse(int statusCode, ErrorVo errorVo) {
					// Logging comes first and ErrorHandler runs before the caller's listener, so
					// any error state it sets up is in place when the caller reacts.
					Crashlytics.log("MainActionTask > onErrorResponse  > prescription type : " + type + " : thirdpartysite : " + platform.getValue());
					ErrorHandler.handleErrorState(mActivity, errorVo, authUid, mPrescriptionName, mSubscriptionContext, "MainActionTask");
					mErrorListener.onErrorResponse(statusCode, errorVo);
				}
			});
			masterNetworkTask.execute();
		}
	}
}
