/*
 * Builds and sends the user-account requests: profile details, email change, resent email
 * verification, queue-meter status and per-platform credential status. Each method joins a base
 * host with a fixed path and appends its query parameters to the URL. It then creates a call from
 * the shared Retrofit client and enqueues it, so results arrive asynchronously through
 * RetrofitResponseHandler and the given listeners. No state is kept between calls. getUserDetails
 * takes its user id and token as arguments and sends them as headers, while the email methods read
 * the token from UserProfileManager and put it in the query.
 */
package com.synora.android.shared.webservices;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.PlatformLists;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v2.NavBarHome.view.UserCredentialsResponse;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.queuemeter.models.QueueMeterResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class UserProfileWebService {

    /**
     * These are optional sections of the detail request; each one becomes a query flag set to
     * true.
     */
    public enum ExtraParam {
        MARKETING_PROFILE, ANALYTICS
    }

    public interface UserProfileNetworkInterface {

        @GET
        Call<UserCredentialsResponse> fetchUserAuthsCredentialStatus(@Url String relativePath);

        @GET
        Call<QueueMeterResponse> getUserQueueMeterDetails(@Url String relativePath);

        /**
         * Retrofit adds the query map on top of any parameters already written into the URL.
         */
        @GET
        Call<UserDetailVo> getUserDetails(@Url String relativePath, @HeaderMap Map<String, String> headers,
                                          @QueryMap Map<String, String> params);

        @PUT
        Call<String> updateUserEmail(@Url String relativePath);

        @POST
        Call<JSONObject> resendEmailVerification(@Url String relativePath);

    }

    public void getUserDetails(final String userId, final String accessToken, final ExtraParam[] extraParams,
                               final WebServiceSuccessListener<UserDetailVo> successListener,
                               final WebServiceErrorListener errorListener) {

        final String baseUrl = UrlPaths.getBaseUrlCrowdfire();
        final String relativePath = "/crowdfire/api/2.0/user/me/detail.html";
        String methodUrl = String.format(Locale.ENGLISH, "%s%s", baseUrl, relativePath);

        Map<String, String> queryParams = new HashMap<>();

        try {
            // The map is reused with one key that is overwritten on each pass, so each
            // appendUrlParams call receives only the current platform's thirdparty value and adds
            // it onto the URL built so far.
            for (Platform platform : PlatformLists.getUserDetailSupportedPlatforms()) {
                queryParams.put("thirdparty", platform.getValue());
                methodUrl = NetworkUtils.appendUrlParams(methodUrl, queryParams);
            }
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the request still goes out, with the URL as it stood after
            // the last successful append.
            e.printStackTrace();
        }
        // Emptied so the platform values, already in the URL, are not sent a second time through
        // the query map below.
        queryParams.clear();

        // A null array requests no extra sections, and a section listed twice just sets the same
        // key again.
        if (extraParams != null) {
            for (ExtraParam extraParam : extraParams) {
                if (extraParam == ExtraParam.ANALYTICS) {
                    queryParams.put("analytics", String.valueOf(true));
                } else if (extraParam == ExtraParam.MARKETING_PROFILE) {
                    queryParams.put("marketingProfiles", String.valueOf(true));
                }
            }
        }

        // Here the credentials travel as headers rather than in the query string.
        Map<String, String> userDetailRequiredHeaders = new HashMap<>();
        userDetailRequiredHeaders.put("user-id", userId);
        userDetailRequiredHeaders.put("access-token", accessToken);

        Call<UserDetailVo> call = RetrofitNetworkClient.getClient().create(
                UserProfileNetworkInterface.class).getUserDetails(
                        methodUrl, userDetailRequiredHeaders, queryParams);

        // The handler gets the URL without the extra flags, because Retrofit adds those later from
        // the query map.
        call.enqueue(new RetrofitResponseHandler<>(methodUrl, successListener, errorListener));
    }

    public void updateUserEmail(final String email, final WebServiceSuccessListener<String> successListener,
                                final WebServiceErrorListener errorListener) {

        final String baseUrl = UrlPaths.getBaseUrlCrowdfire();
        final String relativePath = "/crowdfire/api/2.0/user/me/update-email.html";
        String methodUrl = String.format(Locale.ENGLISH, "%s%s", baseUrl, relativePath);

        Map<String, String> queryParams = new HashMap<>();
        // Email, token and key are all encoded into the URL itself, because the PUT declares no
        // body and no query map.
        queryParams.put("email", email);
        queryParams.put("access_token", UserProfileManager.getInstance().getAccessToken());
        queryParams.put("api_key", "YOUR_API_KEY");

        try {
            methodUrl = NetworkUtils.appendUrlParams(methodUrl, queryParams);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Call<String> call = RetrofitNetworkClient.getClient().create(
                UserProfileNetworkInterface.class).updateUserEmail(methodUrl);

        call.enqueue(new RetrofitResponseHandler<>(methodUrl, successListener, errorListener));
    }

    public void resendEmailVerification(final String email,
                                        final WebServiceSuccessListener<JSONObject> successListener,
                                        final WebServiceErrorListener errorListener) {

        final String baseUrl = UrlPaths.getBaseUrlCrowdfire();
        final String relativePath = "/crowdfire/api/2.0/user/me/resend-email-verification.html";
        String methodUrl = String.format(Locale.ENGLISH, "%s%s", baseUrl, relativePath);

        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("email", email);
        queryParams.put("access_token", UserProfileManager.getInstance().getAccessToken());
        queryParams.put("api_key", "YOUR_API_KEY");

        try {
            methodUrl = NetworkUtils.appendUrlParams(methodUrl, queryParams);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Same URL scheme as updateUserEmail, but sent as a POST, with the response typed as a
        // JSONObject.
        Call<JSONObject> call = RetrofitNetworkClient.getClient().create(
                UserProfileNetworkInterface.class).resendEmailVerification(methodUrl);

        call.enqueue(new RetrofitResponseHandler<>(methodUrl, successListener, errorListener));
    }

    public void getUserQueueMeterDetails(final WebServiceSuccessListener<QueueMeterResponse> successListener,
                                         final WebServiceErrorListener errorListener) {

        // Uses the second base host, and the request carries no parameters or headers of its own.
        final String baseUrl = UrlPaths.getBaseUrlCrowdfire2();
        final String relativePath = "/takeoff/api/2.1/queue-meter";
        final String methodUrl = String.format(Locale.ENGLISH, "%s%s", baseUrl, relativePath);

        Call<QueueMeterResponse> call = RetrofitNetworkClient.getClient().create(
                UserProfileNetworkInterface.class).getUserQueueMeterDetails(methodUrl);

        call.enqueue(new RetrofitResponseHandler<>(methodUrl, successListener, errorListener));
    }

    public void fetchUserAuthsCredentialStatus(final WebServiceSuccessListener<UserCredentialsResponse> successListener,
                                               final WebServiceErrorListener errorListener) {

        final String baseUrl = UrlPaths.getBaseUrlCrowdfire();
        final String relativePath = "/crowdfire/api/2.0/user/me/credentials-status";
        String methodUrl = String.format(Locale.ENGLISH, "%s%s", baseUrl, relativePath);

        Map<String, String> queryParams = new HashMap<>();
        try {
            // Adds the same per-platform thirdparty parameters as getUserDetails, but this request
            // adds no credential headers.
            for (Platform platform : PlatformLists.getUserDetailSupportedPlatforms()) {
                queryParams.put("thirdparty", platform.getValue());
                methodUrl = NetworkUtils.appendUrlParams(methodUrl, queryParams);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        queryParams.clear();

        Call<UserCredentialsResponse> call = RetrofitNetworkClient.getClient().create(
                UserProfileNetworkInterface.class).fetchUserAuthsCredentialStatus(methodUrl);

        call.enqueue(new RetrofitResponseHandler<>(methodUrl, successListener, errorListener));
    }
}
