/*
 * Fetches an image feed for a topic and source with an HTTP GET. It hands the parsed ImagesFeed or
 * the error to the two listeners given at construction. A caller builds the service from either a
 * ready URL or a topic and source, then calls execute once per request. The public url and
 * urlParams fields can still be changed before execute, because execute reads them only at that
 * point.
 */
package com.synora.android.v2.imageSearch.service;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.NavBarHome.myContent.model.ImagesFeed;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

public class ImageSearchService {

    public String url=null;
    public Map<String, String> urlParams = new HashMap<>();
    public WebServiceSuccessListener<ImagesFeed> webServiceSuccessListener;
    public WebServiceErrorListener webServiceErrorListener;

    /**
     * Uses the URL as given and sends no query parameters unless a caller fills urlParams before
     * execute.
     */
    public ImageSearchService(String url, WebServiceSuccessListener<ImagesFeed> webServiceSuccessListener, WebServiceErrorListener webServiceErrorListener) {
        this.webServiceSuccessListener = webServiceSuccessListener;
        this.webServiceErrorListener = webServiceErrorListener;
        this.url = url;
        this.urlParams = new HashMap<>();
    }

    /**
     * Targets the image search endpoint under the base URL and sends topic, source and the current
     * user's id as parameters; a HashMap accepts null values, so a null topic or source is stored
     * as is.
     */
    public ImageSearchService(String topic, String source, WebServiceSuccessListener<ImagesFeed> webServiceSuccessListener, WebServiceErrorListener webServiceErrorListener) {
        this.webServiceSuccessListener = webServiceSuccessListener;
        this.webServiceErrorListener = webServiceErrorListener;
        this.url =  UrlPaths.getBaseUrlCrowdfire2() + "/content-engine/api/4.0/images/search";

        this.urlParams.put("topic", topic);
        this.urlParams.put("source", source);
        this.urlParams.put("userId", UserProfileManager.getInstance().getUserId());
    }

    public void execute() {
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("ImageSearchService");
        masterNetworkTask.setUrlParams(urlParams);
        masterNetworkTask.setResponseCallbacks(ImagesFeed.class, new MasterNetworkTask.ResponseCallbacks<ImagesFeed>() {
            @Override
            public void onSuccessfulResponse(ImagesFeed response) {
                webServiceSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int responseCode, ErrorVo errorVo) {
                webServiceErrorListener.onErrorResponse(responseCode, errorVo);
            }
        });
        // Parameters and callbacks are set on the task before GET and execute are called, so the
        // request goes out with them.
        masterNetworkTask.GET(url);
        masterNetworkTask.execute();
    }
}
