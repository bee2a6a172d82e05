package com.synora.android.location.network;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.location.model.LatLngLocation;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Reverse-geocodes a coordinate pair into address results, which are delivered as LatLngLocation.
 */
public class GetLatLngLocationDetails {

    private String latitude;
    private String longitude;

    private VolleyOnSuccessListener<LatLngLocation> mSuccessListener;
    private VolleyOnErrorListener mErrorListener;

    private String url;

    /**
     * Optional filter sent as result_type so the service returns only results of that address
     * type.
     */
    public enum ExtraResultType {
        LOCALITY("locality"),
        ADMIN_AREA_LEVEL_1("administrative_area_level_1");

        String resultType;

        ExtraResultType(String resultType) {
            this.resultType = resultType;
        }

        public String getResultType() {
            return resultType;
        }
    }

    private ExtraResultType extraResultType;

    public GetLatLngLocationDetails(String latitude, String longitude, ExtraResultType extraResultType, VolleyOnSuccessListener<LatLngLocation> listener, VolleyOnErrorListener errorListener) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.extraResultType = extraResultType;
        this.mSuccessListener = listener;
        this.mErrorListener = errorListener;
    }

    public void execute() {

        url = "https://maps.googleapis.com/maps/api/geocode/json?key=YOUR_GOOGLE_API_KEY";

        Map<String, String> urlParams = new HashMap<>();
        // Sent as "lat,lng", for example latitude "12.97" and longitude "77.59" give
        // "12.97,77.59".
        urlParams.put("latlng", latitude + "," + longitude);
        // With a null type no result_type is sent and results are unfiltered.
        if (extraResultType != null) {
            urlParams.put("result_type", extraResultType.getResultType());
        }

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("GetLatLngLocationDetails");
        // Uses the same tag as the constructor, so the cancel targets earlier lookups of this
        // kind.
        masterNetworkTask.cancelAll("GetLatLngLocationDetails");
        masterNetworkTask.setUrlParams(urlParams);
        masterNetworkTask.GET(url);

        // Callbacks are attached before execute(), so no response can arrive without a handler.
        masterNetworkTask.setResponseCallbacks(LatLngLocation.class, new MasterNetworkTask.ResponseCallbacks<LatLngLocation>() {
            @Override
            public void onSuccessfulResponse(LatLngLocation response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                // The shared error handler runs first, then the caller's listener gets the same
                // status and error.
                ErrorHandler.handleErrorState(null, errorVo, null, null, null, "GetLatLngLocationDetails");
                mErrorListener.onErrorResponse(StatusCode, errorVo);
            }
        });

        masterNetworkTask.execute();

    }
}
