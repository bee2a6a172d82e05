package com.synora.android.prescriptionsActivity.prescriptions.locationOfInterest;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.location.model.Location;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.shared.util.JuPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends all chosen locations in one POST to the action URL and passes the raw response string, or
 * the status code and error, to the supplied listeners.
 */
public class AddLocationTask {
    private VolleyOnErrorListener mErrorListener;
    private VolleyOnSuccessListener<String> mSuccessListener;
    private String authUid;
    private String url;
    private List<Location> locationArrayList;
    private String mPrescriptionName;

    AddLocationTask(VolleyOnSuccessListener<String> successResponse,
                    VolleyOnErrorListener errorResponse,
                    String authUid,
                    String addActionUrl,
                    List<Location> locationArrayList,
                    String prescriptionName) {
        this.mErrorListener = errorResponse;
        this.mSuccessListener = successResponse;
        this.authUid = authUid;
        this.url = addActionUrl;
        this.locationArrayList = locationArrayList;
        this.mPrescriptionName = prescriptionName;
    }

    public void execute() {
        // With actions disabled in preferences no request is made: the error listener is called at
        // once, on the calling thread, with 405 and a fixed message.
        if (JuPreferences.isDisableActions()) {
            ErrorVo errorVo = new ErrorVo();
            errorVo.setMessage("API action requests are disabled explicitly for testing");
            mErrorListener.onErrorResponse(HttpsURLConnection.HTTP_BAD_METHOD, errorVo);
        } else {
            Map<String, String> headerParams = new HashMap<String, String>();
            headerParams.put("auth-uid", authUid);
            JSONObject payload = new JSONObject();
            JSONArray locations = new JSONArray();
            try {
                // Locations with a null name are left out. If every name is null, an empty
                // "locations" array is still posted.
                for (Location loc : locationArrayList){
                    if (loc.getName() != null) {
                        JSONObject location = new JSONObject();
                        // Each entry becomes
                        // {"location":{"lat":..,"lng":..,"name":..,"city":..,"state":..,"country":..}}.
                        // In org.json, putting a null value removes the key, so a null city, state
                        // or country is simply omitted.
                        JSONObject locDetails = new JSONObject();
                        locDetails.put("lat", loc.getLatitude());
                        locDetails.put("lng",loc.getLongitude());
                        locDetails.put("name",loc.getName());
                        locDetails.put("city",loc.getCity());
                        locDetails.put("state",loc.getState());
                        locDetails.put("country",loc.getCountry());
                        location.put("location",locDetails);
                        locations.put(location);
                    }
                }
                payload.put("locations", locations);
            } catch (JSONException e) {

            }

            MasterNetworkTask masterNetworkTask = new MasterNetworkTask("AddLocationTask");
            masterNetworkTask.setHeaderParams(headerParams);
            masterNetworkTask.POST(url, payload);
            // Method, headers and callbacks are all set before execute() starts the call. Both
            // callbacks forward their values unchanged.
            masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
                @Override
                public void onSuccessfulResponse(String response) {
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
