/*
 * Wraps four feed endpoints (list, search, add, delete) around one Retrofit interface created per
 * service instance. Each method joins a base URL getter with a path. It passes parameters as a
 * query map, or for add appends them into the URL. It then enqueues the call with a
 * RetrofitResponseHandler, which routes the result to the success or error listener. Only
 * searchRSS returns its Call, so only a search can be cancelled by the caller.
 */
package com.synora.android.v2.rss.network;

import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.webservices.RetrofitNetworkClient;
import com.synora.android.shared.webservices.RetrofitResponseHandler;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.rss.models.RSSAddRequest;
import com.synora.android.v2.rss.models.RSSObject;
import com.synora.android.v2.rss.models.RSSObjectsResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class RSSWebService {

    public RSSNetworkInterface rssNetworkClient;

    public RSSWebService() {
        rssNetworkClient = RetrofitNetworkClient.getClient().create(RSSNetworkInterface.class);
    }

    public void getUserRSSList(String userId,
                               WebServiceSuccessListener<RSSObjectsResponse> onListFetched,
                               WebServiceErrorListener onError) {

        // The list and delete calls use the first base URL; search and add use the second.
        String url = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/user/me/feeds/list";

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);

        // The userId is sent as a query parameter through @QueryMap.
        Call<RSSObjectsResponse> call = rssNetworkClient.getUserRSS(url, params);
        call.enqueue(new RetrofitResponseHandler<>(url,
                onListFetched,
                onError));
    }

    public Call searchRSS(String inputSearchString,
                                String userId,
                               WebServiceSuccessListener<RSSObjectsResponse> onSearch,
                               WebServiceErrorListener onError) {

        String url = UrlPaths.getBaseUrlCrowdfire2() + "/proxybox/api/1.0/feeds/search";

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("query", inputSearchString);

        Call<RSSObjectsResponse> searchRSSCall = rssNetworkClient.searchRSS(url, params);
        searchRSSCall.enqueue(new RetrofitResponseHandler<>(url,
                onSearch,
                onError));

        // The Call is returned so that the presenter can cancel a search that is still running
        // when new text arrives.
        return searchRSSCall;
    }

    public void addRSS(RSSAddRequest rssAddRequestObj,
                                String userId,
                                WebServiceSuccessListener<RSSObject> onSuccess,
                                WebServiceErrorListener onError) {

        String url = UrlPaths.getBaseUrlCrowdfire2() + "/auth-starter/api/1.0/feeds/add";

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);

        HashMap<String, String> headers = new HashMap<>();
        // The body is a prebuilt JSON string, so the content type is set by hand in a header.
        headers.put("Content-Type", "application/json");

        try {
            // Unlike the other calls, userId is appended to the URL string here. If encoding
            // fails, the request still goes out without the userId.
            url = NetworkUtils.appendUrlParams(url, params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Call<RSSObject> addRSSCall = rssNetworkClient.addRSS(url, rssAddRequestObj.getJSONString(), headers);
        addRSSCall.enqueue(new RetrofitResponseHandler<>(url,
                onSuccess,
                onError));
    }

    public void deleteRSS(RSSObject rssObjToDelete,
                               String userId,
                               WebServiceSuccessListener<String> onSuccess,
                               WebServiceErrorListener onError) {

        String url = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/user/me/feeds/remove";

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // Deleting is a GET request that carries the feed id as a query parameter.
        params.put("id", rssObjToDelete.getId());

        Call<String> call = rssNetworkClient.deleteRSS(url, params);
        call.enqueue(new RetrofitResponseHandler<>(url,
                onSuccess,
                onError));
    }

    public interface RSSNetworkInterface {

        @GET
        Call<RSSObjectsResponse> getUserRSS(@Url String url,
                                             @QueryMap Map<String, String> options);

        @GET
        Call<RSSObjectsResponse> searchRSS(@Url String url,
                                            @QueryMap Map<String, String> options);

        @GET
        Call<String> deleteRSS(@Url String url,
                               @QueryMap Map<String, String> options);

        @POST
        Call<RSSObject> addRSS(@Url String url, @Body String addRSSRequest,
                               @HeaderMap Map<String, String> headers);
    }
}
