/*
 * Issues the multi-account HTTP calls through a Retrofit interface: a GET that lists accounts for
 * a verification code, a GET on a next-page URL taken from an earlier response, and a POST that
 * adds the chosen accounts. Each method enqueues its call asynchronously and passes the URL and
 * both listeners to RetrofitResponseHandler, which routes the reply to one of them.
 */
package com.synora.android.v2.multiAuth.network;

import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.webservices.RetrofitNetworkClient;
import com.synora.android.shared.webservices.RetrofitResponseHandler;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.multiAuth.models.MultiAuthAddRequest;
import com.synora.android.v2.multiAuth.models.MultiAuthResponseObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class MultiAuthWebService {

    /**
     * Proxy created once per service instance from the shared Retrofit client; every method below
     * sends its request through it.
     */
    public MultiAuthWebServiceInterface multiAuthWebServiceInterface = RetrofitNetworkClient.getClient().create(MultiAuthWebServiceInterface.class);

    public void getAuthsList(String userId, String verificationCode, String thirdparty, final WebServiceSuccessListener<MultiAuthResponseObject> successListener, final WebServiceErrorListener errorListener) {
        String url = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/2.0/thirdparty/list-accounts";
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("verificationCode", verificationCode);
        params.put("thirdparty", thirdparty);
        Call<MultiAuthResponseObject> theCall = multiAuthWebServiceInterface.getAccounts(url, params);
        theCall.enqueue(new RetrofitResponseHandler<MultiAuthResponseObject>(url, successListener, errorListener));
    }

    /**
     * Fetches a later page: the URL already comes from a previous response's nextPageUrl, so no
     * parameters are added and the query map stays empty.
     */
    public void getMoreAuths(String url, final WebServiceSuccessListener<MultiAuthResponseObject> successListener, final WebServiceErrorListener errorListener) {
        HashMap<String, String> params = new HashMap<>();
        Call<MultiAuthResponseObject> theCall = multiAuthWebServiceInterface.getAccounts(url, params);
        theCall.enqueue(new RetrofitResponseHandler<MultiAuthResponseObject>(url, successListener, errorListener));
    }

    /**
     * Unlike the listing call, the query parameters are written into the URL string here, because
     * the POST method takes no query map; the selected uids travel in the JSON body, with
     * thirdparty also sent as provider.
     */
    public void addAccounts(String userId,  Set<String> listOfAuthUids, String verificationCode, String thirdparty, final WebServiceSuccessListener<Object> successListener, final WebServiceErrorListener errorListener) {
        String url = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/2.0/thirdparty/add-accounts";
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("verificationCode", verificationCode);
        params.put("thirdparty", thirdparty);

        MultiAuthAddRequest request = new MultiAuthAddRequest(thirdparty, listOfAuthUids);

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        // If encoding fails, the exception is only printed and the request goes to the bare path
        // without userId, verificationCode or thirdparty.
        try {
            url = NetworkUtils.appendUrlParams(url, params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Call<Object> theCall = multiAuthWebServiceInterface.addAccounts(url, request.getJSONString(), headers);
        theCall.enqueue(new RetrofitResponseHandler<Object>(url, successListener, errorListener));
    }

    public interface MultiAuthWebServiceInterface {
        @GET
        Call<MultiAuthResponseObject> getAccounts(@Url String url, @QueryMap Map<String, String> data);

        @POST()
        Call<Object> addAccounts(@Url String url, @Body String payload, @HeaderMap Map<String, String> headersMap);
    }

}
