package com.synora.android.prescriptionsActivity.prescriptions.keywordsOfInterest;

import androidx.appcompat.app.AppCompatActivity;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.location.model.Location;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.shared.util.JuPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one keyword, with an optional location, to the given URL. The result reaches the listeners
 * only through the MasterNetworkTask callbacks.
 */
public class AddKeywordTask {

    private VolleyOnSuccessListener<String> mSuccessListener;
    private VolleyOnErrorListener mErrorListener;
    private AppCompatActivity mActivity;
    private String keyword;
    private Location location;
    private String url, authUid;
    private String mPrescriptionName;

    public AddKeywordTask(VolleyOnSuccessListener<String> successListener,
                          VolleyOnErrorListener errorListener, String authUid, AppCompatActivity activity, String url, String keyword, Location location, String mPrescriptionName) {

        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;
        this.authUid = authUid;
        this.mActivity = activity;
        this.url = url;
        this.keyword = keyword;
        this.location = location;
        this.mPrescriptionName = mPrescriptionName;
    }

    public void execute() {
        // When actions are disabled, no request is sent. The error listener gets 405 synchronously
        // and ErrorHandler is skipped.
        if(JuPreferences.isDisableActions()) {
            ErrorVo body = new ErrorVo();
            body.setMessage("API action requests are disabled explicitly for testing");
            mErrorListener.onErrorResponse(405, body);
            return;
        }

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("auth-uid", authUid);

        JSONObject jsonObject = new JSONObject();
        JSONArray blockedArray = new JSONArray();
        JSONObject keywordObject = new JSONObject();
        JSONObject locationObject = new JSONObject();

        try {
            keywordObject.put("keyword", keyword);
            // A location is sent only if it has a name. A location without a name is treated like
            // no location at all.
            if (location != null && location.getName() != null) {
                locationObject.put("lat", location.getLatitude());
                locationObject.put("lng", location.getLongitude());
                locationObject.put("name", location.getName());
                locationObject.put("city", location.getCity());
                locationObject.put("state", location.getState());
                locationObject.put("country", location.getCountry());
                keywordObject.put("location", locationObject);
            } else {
                // org.json drops a key whose value is null, so the body then has no "location"
                // field rather than a JSON null.
                keywordObject.put("location", null);
            }

            blockedArray.put(keywordObject);
            // The single keyword is still wrapped in an array, e.g.
            // {"keywords":[{"keyword":"coffee","location":{"lat":..,"name":..}}]}.
            jsonObject.put("keywords", blockedArray);

        } catch (JSONException e) {

        }
        final MasterNetworkTask networkTask = new MasterNetworkTask("AddKeywordTask");
        networkTask.setHeaderParams(headerMap);
        networkTask.POST(url, jsonObject);
        // Callbacks are set after POST but before execute(), which must stay last.
        networkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                // The handler runs before the listener so the listener can read isErrorHandled()
                // on the same ErrorVo.
                ErrorHandler.handleErrorState(mActivity, errorResponse, authUid, mPrescriptionName, null, "AddKeywordTask");
                mErrorListener.onErrorResponse(errorCode, errorResponse);
            }
        });
        networkTask.execute();
    }
}
