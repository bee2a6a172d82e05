package com.synora.android.prescriptionsActivity.tasks;

import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.synora.android.analytics.SubscriptionContext;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.network.ErrorHandler;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a POST to a prescription's skip URL for one swiped item and reports the result to the
 * given listeners.
 */
public class SkipSwipeTask {

    private VolleyOnSuccessListener<String> mSuccessListener;
    private VolleyOnErrorListener mErrorListener;

    private String authUid;
    private String url;
    private FragmentActivity mActivity;
    private String id;
    private String type;
    private String prescriptionName;
    private Platform platform;
    private SubscriptionContext mSubscriptionContext;

    /**
     * Takes the auth uid, skip URL, platform and type from the prescription; getActionUrls() must
     * be non-null. An empty auth uid leaves the field null, so no "auth-uid" header is sent.
     */
    public SkipSwipeTask(
            VolleyOnSuccessListener<String> successListener,
            VolleyOnErrorListener errorListener,
            PrescriptionBase mPrescription,
            FragmentActivity activity,
            String id,
            String prescriptionName,
            SubscriptionContext subscriptionContext) {
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        if (!StringUtil.isEmpty(mPrescription.getAuthUid())) {
            this.authUid = mPrescription.getAuthUid();
        }
        this.url = mPrescription.getActionUrls().getSkipAction();
        this.mActivity = activity;
        this.id = id;
        // A prescription without a user leaves platform null, which later selects the plain "id"
        // key.
        if (mPrescription.getUser() != null)
            this.platform = mPrescription.getUser().getPlatform();
        this.type = mPrescription.getType();
        this.prescriptionName = prescriptionName;
        this.mSubscriptionContext = subscriptionContext;
    }


    /**
     * requestName becomes the type used to choose the body key in execute().
     */
    public SkipSwipeTask(VolleyOnSuccessListener<String> successListener,
                         VolleyOnErrorListener errorListener,
                         String requestName,
                         Platform platform,
                         String authUid,
                         String url,
                         FragmentActivity activity,
                         String id,
                         String prescriptionName,
                         SubscriptionContext subscriptionContext) {
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        this.authUid = authUid;
        this.url = url;
        this.mActivity = activity;
        this.id = id;
        this.platform = platform;
        this.type = requestName;
        this.prescriptionName = prescriptionName;
        this.mSubscriptionContext = subscriptionContext;
    }

    public void execute() {

        // When actions are disabled in preferences, the error listener gets 405 at once and no
        // request is made.
        if (JuPreferences.isDisableActions()) {
            ErrorVo errorVo = new ErrorVo();
            errorVo.setMessage("API action requests are disabled explicitly for testing");
            mErrorListener.onErrorResponse(405, errorVo);
        } else {

            String requestUrl = url;
            // With no skip URL this returns without calling either listener.
            if (TextUtils.isEmpty(requestUrl)) {
                return;
            }

            Map<String, String> headerParams = new HashMap<String, String>();
            if (authUid != null) {
                headerParams.put("auth-uid", authUid);
            }

            JSONObject requestJson = new JSONObject();
            try {

                // Only Instagram like-images items send the id as "thirdpartyUserId"; all others
                // send "id". The type is compared only after the platform check, so a null type
                // fails only for Instagram.
                if (platform != null && platform == Platform.INSTAGRAM && type.equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeLikeImages.toString())) {
                    requestJson.put("thirdpartyUserId", id);
                } else {
                    requestJson.put("id", id);
                }

            } catch (JSONException e) {
            }

            MasterNetworkTask masterNetworkTask = new MasterNetworkTask("SkipSwipeTask");
            masterNetworkTask.setHeaderParams(headerParams);
            masterNetworkTask.POST(requestUrl, requestJson);
            masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
                @Override
                public void onSuccessfulResponse(String response) {
                    mSuccessListener.onSuccessfulResponse(response);
                }

                @Override
                public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                    // The prescription name and subscription context are passed so the error
                    // handler gets the same context as the request.
                    ErrorHandler.handleErrorState(mActivity, errorVo, authUid, prescriptionName, mSubscriptionContext, "SkipSwipeTask");
                    mErrorListener.onErrorResponse(errorCode, errorVo);
                }
            });
            masterNetworkTask.execute();
        }
    }
}
