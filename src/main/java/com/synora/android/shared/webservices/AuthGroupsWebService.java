/*
 * Requests the signed-in user's auth-group list with one asynchronous GET. It joins the base host
 * and a fixed path into an absolute URL, then passes the parsed list or the error to the caller's
 * listeners through RetrofitResponseHandler.
 */
package com.synora.android.shared.webservices;

import com.synora.android.network.UrlPaths;
import com.synora.android.shared.vo.AuthGroup;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class AuthGroupsWebService {

    public void fetchAuthGroups(final WebServiceSuccessListener<List<AuthGroup>> successListener,
                                final WebServiceErrorListener errorListener) {

        final String baseUrl = UrlPaths.getBaseUrlCrowdfire();
        final String relativePath = "/crowdfire/api/1.0/auth-group/me/list";
        final String methodUrl = String.format(Locale.ENGLISH, "%s%s", baseUrl, relativePath);

        Call<List<AuthGroup>> call = RetrofitNetworkClient.getClient().create(
                AuthGroupsNetworkInterface.class).getAuthGroups(methodUrl);

        call.enqueue(new RetrofitResponseHandler<>(methodUrl, successListener, errorListener));
    }

    public interface AuthGroupsNetworkInterface {

        @GET
        Call<List<AuthGroup>> getAuthGroups(@Url String relativePath);
    }

}
