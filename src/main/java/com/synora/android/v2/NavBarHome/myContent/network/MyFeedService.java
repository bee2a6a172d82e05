/*
 * Builds and queues asynchronous Retrofit requests for article and image feeds, smart posts, RSS
 * items, statistics, advanced analytics, viral-video data, video posts and item dismissals. Public
 * entry methods assemble a full URL from a base-URL getter plus a fixed path, fill query and
 * header maps, then either call a shared helper or build the call inline. Each call gets a proxy
 * of MyContentServiceInterface from RetrofitNetworkClient.getClient() and is enqueued with a
 * RetrofitResponseHandler that wraps the caller's listeners. Every method returns void, so results
 * arrive only through those listeners. The class has no fields, so calls need no particular order.
 */
package com.synora.android.v2.NavBarHome.myContent.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.webservices.RetrofitNetworkClient;
import com.synora.android.shared.webservices.RetrofitResponseHandler;
import com.synora.android.v2.NavBarHome.myContent.model.AdvanceAnalyticsData;
import com.synora.android.v2.NavBarHome.myContent.model.ArticlesFeed;
import com.synora.android.v2.NavBarHome.myContent.model.ImagesFeed;
import com.synora.android.v2.NavBarHome.myContent.model.StatisticsData;
import com.synora.android.v2.NavBarHome.presenter.AdvanceAnalyticsFragmentPresenter;
import com.synora.android.v2.NavBarHome.presenter.StatisticsPresenter;
import com.synora.android.v2.NavBarHome.view.ViralVideoData;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.models.ViralVideo;
import com.synora.android.v2.prescriptionsActivity.model.ActionUrls;
import com.synora.android.v2.prescriptionsActivity.model.AdditionalActions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import timber.log.Timber;

public class MyFeedService {

    public interface MyContentServiceInterface {
        @GET
        Call<ArticlesFeed> getArticles(@Url String url, @QueryMap Map<String, String> params);

        @GET
        Call<ArticlesFeed> getMoreArticles(@Url String url);

        @GET
        Call<AdvanceAnalyticsData> getAdvanceAnalyticsData(@Url String url, @HeaderMap Map<String, String> headerParams);

        @GET
        Call<StatisticsData> getStatisticsData(@Url String url, @QueryMap Map<String, String> params);

        @GET
        Call<ViralVideoData> getViralVideoData(@Url String url, @HeaderMap Map<String, String> headerParams);

        @POST
        Call<String> ignoreItem(@Url String url,
                                @Body String jsonObjectString,
                                @HeaderMap Map<String, String> headerParams,
                                @QueryMap Map<String, String> params);

        @GET
        Call<ImagesFeed> getImageRecommendations(@Url String url, @QueryMap Map<String, String> params);

        @POST
        Call<String> postViralVideo(@Url String url,
                                    @HeaderMap Map<String, String> headerParams,
                                    @Body String jsonObjectString);
    }

    public MyFeedService() {

    }

    /**
     * The query map is left empty, so the request carries no user id; the resulting URL is the
     * base URL followed by /content-engine/api/4.0/articles.
     */
    public void getContentReco(final WebServiceSuccessListener<ArticlesFeed> successListener, final WebServiceErrorListener errorListener) {
        String url = UrlPaths.getBaseUrlCrowdfire2() + "/content-engine/api/4.0/articles";
        Map<String, String> queryParams = new HashMap<>();
        getArticlesFeed(url, queryParams, successListener, errorListener);
    }

    /**
     * Adds flowType=mycontent and the current user's id as query parameters, then goes through the
     * same articles helper, so the response must parse as an ArticlesFeed.
     */
    public void getSmartPost(final WebServiceSuccessListener<ArticlesFeed> successListener, final WebServiceErrorListener errorListener) {
        String url = UrlPaths.getBaseUrlCrowdfire2() + "/property-engine/api/1.0/smartposts";
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("flowType", "mycontent");
        queryParams.put("userId", UserProfileManager.getInstance().getUserId());

        getArticlesFeed(url, queryParams, successListener, errorListener);
    }

    /**
     * The enum constant's name() is sent unchanged as the analyticsType query value, so renaming a
     * constant changes the request.
     */
    public void getStatisticsData(StatisticsPresenter.StatisticsDuration duration, WebServiceSuccessListener<StatisticsData> successListener, WebServiceErrorListener errorListener) {
        String url = UrlPaths.getBaseUrlCrowdfire2() + "/eagle-eye/api/4.2/analytics";
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("analyticsType", duration.name());
        getStatisticsData(url, queryParams, successListener, errorListener);
    }

    /**
     * Sends the account's auth-uid and the user's access token as headers. The query string is
     * written into the URL by hand rather than passed as a map.
     */
    public void getAdvanceAnalyticsData(Auth auth, AdvanceAnalyticsFragmentPresenter.AdvanceAnalyticsDuration duration, long startTime, long endTime, final WebServiceSuccessListener<AdvanceAnalyticsData> successListener, final WebServiceErrorListener errorListener) {
        String time = "";
        String url = UrlPaths.getBaseUrlCrowdfire2() + "/eagle-eye/api/4.2/advanced-analytics";
        Map<String, String> headersParams = new HashMap<>();
        headersParams.put("auth-uid", auth.getAuthUid());
        headersParams.put("access-token", UserProfileManager.getInstance().getAccessToken());
        // QUARTERLY and CUSTOM both go to the server as CUSTOM with explicit bounds. For example,
        // QUARTERLY with startTime 1000 and endTime 2000 yields
        // ?analyticsType=CUSTOM&startTimestamp=1000&endTimestamp=2000. Any other duration sends
        // only its enum name, and startTime and endTime are ignored.
        if (duration == AdvanceAnalyticsFragmentPresenter.AdvanceAnalyticsDuration.QUARTERLY || duration == AdvanceAnalyticsFragmentPresenter.AdvanceAnalyticsDuration.CUSTOM)
            time = "CUSTOM" +
                    "&startTimestamp=" + String.valueOf(startTime) +
                    "&endTimestamp=" + String.valueOf(endTime);
        else time = duration.name();

        // Prefixed with "?", so the base path must not already contain a query string.
        url = url + "?analyticsType=" + time;

        getAdvanceAnalyticsData(url, headersParams, successListener, errorListener);
    }

    /**
     * Uses the caller's URL as given and adds no query parameters, so any paging parameters must
     * already be inside it.
     */
    public void getMoreStatisticsData(String url, WebServiceSuccessListener<StatisticsData> successListener, WebServiceErrorListener errorListener) {
        Map<String, String> queryParams = new HashMap<>();
        getStatisticsData(url, queryParams, successListener, errorListener);
    }

    public void getRSSFeed(final WebServiceSuccessListener<ArticlesFeed> successListener, final WebServiceErrorListener errorListener) {
        String url = UrlPaths.getBaseUrlCrowdfire2() + "/property-engine/api/1.0/feeds/rss";
        Map<String, String> queryParams = new HashMap<>();

        getArticlesFeed(url, queryParams, successListener, errorListener);
    }

    /**
     * Passes the current user's id as the only query parameter.
     */
    public void getImageRecommendations(final WebServiceSuccessListener<ImagesFeed> successListener, final WebServiceErrorListener errorListener) {
        String url = UrlPaths.getBaseUrlCrowdfire2() + "/content-engine/api/4.0/images";
        Map<String, String> queryParam = new HashMap<>();
        queryParam.put("userId", UserProfileManager.getInstance().getUserId());

        getImageFeed(url, queryParam, successListener, errorListener);
    }

    /**
     * Shared by getContentReco, getSmartPost and getRSSFeed. enqueue returns at once, and the
     * handler later passes either the parsed ArticlesFeed or the error to the listeners. The URL
     * is also given to the handler.
     */
    public final void getArticlesFeed(String url, Map<String, String> queryParam, final WebServiceSuccessListener<ArticlesFeed> successListener, final WebServiceErrorListener errorListener) {
        Call<ArticlesFeed> feedCall = RetrofitNetworkClient.getClient()
                .create(MyContentServiceInterface.class)
                .getArticles(url, queryParam);

        RetrofitResponseHandler<ArticlesFeed> successErrorHandler = new RetrofitResponseHandler<>(
                url,
                successListener,
                errorListener);
        feedCall.enqueue(successErrorHandler);
    }

    /**
     * Works the same way as getArticlesFeed, but for ImagesFeed responses. It serves both the
     * first image page and later pages.
     */
    public final void getImageFeed(String url, Map<String, String> queryParam, final WebServiceSuccessListener<ImagesFeed> successListener, final WebServiceErrorListener errorListener) {
        Call<ImagesFeed> feedCall = RetrofitNetworkClient.getClient()
                .create(MyContentServiceInterface.class)
                .getImageRecommendations(url, queryParam);

        RetrofitResponseHandler<ImagesFeed> successErrorHandler = new RetrofitResponseHandler<>(
                url,
                successListener,
                errorListener);
        feedCall.enqueue(successErrorHandler);
    }

    /**
     * Used by both getStatisticsData overloads and by getMoreStatisticsData; those callers pass
     * either an analyticsType map or an empty one.
     */
    public final void getStatisticsData(String url, Map<String, String> queryParam, final WebServiceSuccessListener<StatisticsData> successListener, final WebServiceErrorListener errorListener) {
        Call<StatisticsData> statisticsDataCall = RetrofitNetworkClient.getClient()
                .create(MyContentServiceInterface.class)
                .getStatisticsData(url, queryParam);

        RetrofitResponseHandler<StatisticsData> successErrorHandler = new RetrofitResponseHandler<>(
                url,
                successListener,
                errorListener);
        statisticsDataCall.enqueue(successErrorHandler);
    }

    /**
     * Sends headers only, not a query map, because getAdvanceAnalyticsData has already put the
     * query into the URL.
     */
    public final void getAdvanceAnalyticsData(String url, Map<String, String> headerParams, final WebServiceSuccessListener<AdvanceAnalyticsData> successListener, final WebServiceErrorListener errorListener) {
        Call<AdvanceAnalyticsData> statisticsDataCall = RetrofitNetworkClient.getClient()
                .create(MyContentServiceInterface.class)
                .getAdvanceAnalyticsData(url, headerParams);

        RetrofitResponseHandler<AdvanceAnalyticsData> successErrorHandler = new RetrofitResponseHandler<>(
                url,
                successListener,
                errorListener);
        statisticsDataCall.enqueue(successErrorHandler);
    }


    //Viral Video Apis
    public void getViralVideoData(String authUid, final WebServiceSuccessListener<ViralVideoData> successListener, final WebServiceErrorListener errorListener) {
        // The auth-uid header is added only when authUid is non-null. No access-token header is
        // sent here, unlike the advanced-analytics request.
        Map<String, String> headerParams = new HashMap<>();
        if (authUid != null)
            headerParams.put("auth-uid", authUid);
        // The reporting window is fixed at the last seven days; callers cannot choose it.
        String url = UrlPaths.getBaseUrlCrowdfire2() + "/eagle-eye/api/4.0/analytics-video" + "?type=LAST_7_DAYS";

        Call<ViralVideoData> feedCall = RetrofitNetworkClient.getClient()
                .create(MyContentServiceInterface.class)
                .getViralVideoData(url, headerParams);

        RetrofitResponseHandler<ViralVideoData> successErrorHandler = new RetrofitResponseHandler<>(
                url,
                successListener,
                errorListener);
        feedCall.enqueue(successErrorHandler);
    }

    public void postViralVideo(ViralVideo video, final WebServiceSuccessListener<String> successListener, final WebServiceErrorListener errorListener) {
        // This request goes to the takeoff base URL, not the base URL used by the other methods.
        String url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/2.1/posts";
        Map<String, String> headersParam = new HashMap<>();
        headersParam.put("auth-uid", video.getAuthUid());
        headersParam.put("access-token", UserProfileManager.getInstance().getAccessToken());
        headersParam.put("Content-Type", "application/json");
        JSONObject jsonObjectString = null;
        Map<String, Object> params = new HashMap<>();

        // Because fields without @Expose are excluded, only the annotated fields of the video
        // objects reach the request.
        Gson gson = Synora.getInstance().getGsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        // The videos list is turned into a JSON string first, so in the final body "videos" is a
        // string holding JSON text, not a nested array.
        String videoJson = gson.toJson(video.getVideos());

        params.put("source", "analytics_video");
        params.put("text", video.getSharingText());
        params.put("postType", "now");
        params.put("images", new ArrayList<String>());
        params.put("videos", videoJson);
        // sourceMeta becomes a one-element list of key/value pairs, for example
        // [{"k":"id","v":"42"}] for a video whose id is 42.
        HashMap<String, String> source = new HashMap<String, String>();
        source.put("k", "id");
        source.put("v", String.valueOf(video.getid()));
        List<HashMap<String, String>> metaEntry = new ArrayList<>();
        metaEntry.add(source);
        params.put("sourceMeta", metaEntry);
        // The post targets only the single account named by the video's auth uid.
        List<String> list = new ArrayList<String>();
        list.add(video.getAuthUid());
        params.put("authUids", list);

        String jsonRequestBodyString = gson.toJson(params);

        // Parsing the Gson output back into a JSONObject checks that it is valid JSON. If it
        // fails, the failure is logged and jsonObjectString stays null.
        try {
            jsonObjectString = new JSONObject(jsonRequestBodyString);
        } catch (JSONException e) {
            Timber.i("Could not build JSON request to PublishPostTask: %s", jsonRequestBodyString);
            Timber.e(e);
        }

        // The body is the JSONObject re-serialized, or null when the parse above failed.
        Call<String> feedCall = RetrofitNetworkClient.getClient()
                .create(MyContentServiceInterface.class)
                .postViralVideo(url, headersParam, jsonObjectString != null ? jsonObjectString.toString() : null);

        RetrofitResponseHandler<String> successErrorHandler = new RetrofitResponseHandler<>(
                url,
                successListener,
                errorListener);
        feedCall.enqueue(successErrorHandler);
    }

    /**
     * Calls getMoreArticles, which has no query map, so the URL is requested exactly as given.
     */
    public void getMoreArticlesFeed(String url, final WebServiceSuccessListener<ArticlesFeed> successListener, final WebServiceErrorListener errorListener) {
        Call<ArticlesFeed> feedCall = RetrofitNetworkClient.getClient()
                .create(MyContentServiceInterface.class)
                .getMoreArticles(url);

        RetrofitResponseHandler<ArticlesFeed> successErrorHandler = new RetrofitResponseHandler<>(
                url,
                successListener,
                errorListener);
        feedCall.enqueue(successErrorHandler);
    }

    /**
     * Passes an empty map so the image helper can be reused with a URL that already carries its
     * query.
     */
    public void getMoreImagesFeed(String url, final WebServiceSuccessListener<ImagesFeed> successListener, final WebServiceErrorListener errorListener) {
        Map<String, String> queryParam = new HashMap<>();
        getImageFeed(url, queryParam, successListener, errorListener);
    }

    public void ignoreItem(String id, AdditionalActions.Option option, String authUid, String thirdPartyUserId, String feature, ActionUrls actionUrls, WebServiceSuccessListener<String> successListener, WebServiceErrorListener errorListener) {
        // When the disable-actions preference is set, errorListener is called before this method
        // returns, with code 405 and an explanatory message. No request is made and
        // successListener is never called.
        if (JuPreferences.isDisableActions()) {
            ErrorVo errorVo = new ErrorVo();
            errorVo.setMessage("API action requests are disabled explicitly for testing");
            errorListener.onErrorResponse(405, errorVo);
            return;
        }

        // The target URL and extra body fields both come from the chosen option. The URL is
        // checked only after the body is built.
        String url = option.getCallbackUrl();
        Map<String, Object> params = option.getParams();
        Map<String, String> queryParam = new HashMap<>();
        // TextUtils.isEmpty treats both null and "" as empty, so "feature" is sent only when it
        // has text.
        if (!TextUtils.isEmpty(feature))
            queryParam.put("feature", feature);
        Map<String, String> headersParam = new HashMap<>();
        if (authUid != null)
            headersParam.put("auth-uid", authUid);
        headersParam.put("Content-Type", "application/json");
        // Body order matters: thirdpartyUserId and id go in first, so an option param with the
        // same key replaces them. With org.json, putting a null value removes the key instead of
        // storing null.
        JSONObject jsonObjectString = new JSONObject();
        try {
            if (thirdPartyUserId != null)
                jsonObjectString.put("thirdpartyUserId", thirdPartyUserId);
            jsonObjectString.put("id", id);

            // ArrayList values become JSON arrays and all other values are put as they are. A
            // JSONException, for example from a NaN double, ends the loop; it is ignored, and the
            // body keeps only the keys added before it.
            if (params != null) {
                for (String key : params.keySet()) {
                    if (params.get(key) instanceof ArrayList) {
                        ArrayList<String> array = (ArrayList<String>) params.get(key);
                        JSONArray jsonArray = new JSONArray(array);
                        jsonObjectString.put(key, jsonArray);
                    } else jsonObjectString.put(key, params.get(key));
                }
            }
        } catch (JSONException e) {
        }
        // With a null or empty callback URL, the method returns without a request and without
        // calling either listener.
        if (TextUtils.isEmpty(url))
            return;

        // Sends the built object as a JSON string, the optional feature query, and the headers.
        Call<String> dismissCall = RetrofitNetworkClient.getClient()
                .create(MyContentServiceInterface.class)
                .ignoreItem(url, jsonObjectString.toString(), headersParam, queryParam);

        RetrofitResponseHandler<String> successErrorHandler = new RetrofitResponseHandler<>(url, successListener, errorListener);
        dismissCall.enqueue(successErrorHandler);
    }
}
