package com.synora.android.location.network;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.location.model.LocationSearchResult;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;

/**
 * Runs a place autocomplete query for a typed keyword and delivers a LocationSearchResult.
 */
public class SearchLocationByKeywordTask {

    private String locationKeyword;

    VolleyOnSuccessListener<LocationSearchResult> mSuccessListener;
    VolleyOnErrorListener mErrorListener;

    private String url;

    public SearchLocationByKeywordTask(String locationKeyword, VolleyOnSuccessListener<LocationSearchResult> listener, VolleyOnErrorListener errorListener) {
        this.locationKeyword = locationKeyword;
        this.mSuccessListener = listener;
        this.mErrorListener = errorListener;
    }

    public void execute() {
        // The radius is in metres. 20000000 m is 20,000 km, which is wide enough that suggestions
        // are not limited to one area.
        url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?key=YOUR_GOOGLE_API_KEY&radius=20000000";

        HashMap<String, String> urlParams = new HashMap<>();
        // The keyword is passed as the input parameter rather than concatenated into the URL.
        urlParams.put("input", locationKeyword);

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("SearchLocationByKeywordTask");
        // Same tag as the constructor, so the cancel applies to earlier keyword searches.
        masterNetworkTask.cancelAll("SearchLocationByKeywordTask");
        masterNetworkTask.setUrlParams(urlParams);
        masterNetworkTask.GET(url);

        // Callbacks are set before execute() so every response reaches a listener.
        masterNetworkTask.setResponseCallbacks(LocationSearchResult.class, new MasterNetworkTask.ResponseCallbacks<LocationSearchResult>() {
            @Override
            public void onSuccessfulResponse(LocationSearchResult response) {
                mSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                // The shared error handler runs first, then the caller's listener.
                ErrorHandler.handleErrorState(null, errorVo, null, null, null, "SearchLocationByKeywordTask");
                mErrorListener.onErrorResponse(StatusCode, errorVo);
            }
        });

        masterNetworkTask.execute();

    }

}
