package com.synora.android.location.network;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.location.model.PlaceIdLocation;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.v2.network.MasterNetworkTask;

/**
 * Fetches full details for a place id taken from an autocomplete suggestion.
 */
public class GetPlaceIdLocationDetails {

    private String placeId;

    private VolleyOnSuccessListener<PlaceIdLocation> mSuccessListener;
    private VolleyOnErrorListener mErrorListener;

    private String url;

    public GetPlaceIdLocationDetails(String placeId, VolleyOnSuccessListener<PlaceIdLocation> listener, VolleyOnErrorListener errorListener) {
        this.placeId = placeId;
        this.mSuccessListener = listener;
        this.mErrorListener = errorListener;
    }

    public void execute() {
        // The place id goes straight into the query string instead of through setUrlParams.
        url = "https://maps.googleapis.com/maps/api/place/details/json?key=YOUR_GOOGLE_API_KEY&placeid="
                + placeId;

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("GetPlaceIdLocationDetails");
        // Same tag as the constructor, so the cancel applies to earlier details lookups.
        masterNetworkTask.cancelAll("GetPlaceIdLocationDetails");
        masterNetworkTask.GET(url);

        // Callbacks must be set before execute() so the response is handled.
        masterNetworkTask.setResponseCallbacks(PlaceIdLocation.class, new MasterNetworkTask.ResponseCallbacks<PlaceIdLocation>() {
            @Override
            public void onSuccessfulResponse(PlaceIdLocation response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                // Shared error handling runs before the caller's listener is told.
                ErrorHandler.handleErrorState(null, errorVo, null, null, null, "GetPlaceIdLocationDetails");
                mErrorListener.onErrorResponse(StatusCode, errorVo);
            }
        });

        masterNetworkTask.execute();

    }

}
