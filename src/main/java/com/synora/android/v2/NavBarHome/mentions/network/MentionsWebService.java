/*
 * Builds absolute mention-inbox URLs from the base URLs in UrlPaths and sends them through one
 * Retrofit proxy of the nested MentionsNetworkInterface, created when the instance is constructed.
 * Most methods enqueue the call and hand the URL and both listeners to RetrofitResponseHandler, so
 * results arrive asynchronously. The first-page and older-page conversation methods share
 * getInboxConversations, and the message methods share getChatMessages; the older-page variants
 * differ only in taking the URL from the caller. sendReply alone can run synchronously, leaving
 * its result in the shared syncResponse field for the caller to read afterwards.
 */
package com.synora.android.v2.NavBarHome.mentions.network;

import com.google.gson.Gson;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.PlatformLists;
import com.synora.android.shared.webservices.RetrofitNetworkClient;
import com.synora.android.shared.webservices.RetrofitResponseHandler;
import com.synora.android.v2.NavBarHome.mentions.models.ConversationObject;
import com.synora.android.v2.NavBarHome.mentions.models.ConversationObjectsResponse;
import com.synora.android.v2.NavBarHome.mentions.models.LabelObject;
import com.synora.android.v2.NavBarHome.mentions.models.LabelObjectsResponse;
import com.synora.android.v2.NavBarHome.mentions.models.MessageObject;
import com.synora.android.v2.NavBarHome.mentions.models.MessageObjectsResponse;
import com.synora.android.v2.NavBarHome.mentions.models.StartTrialObjectResponse;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import timber.log.Timber;

public class MentionsWebService {

    /**
     * Written only by sendReply when it is called with both listeners null; it holds the last
     * synchronous reply response and is replaced by the next one.
     */
    public Response<String> syncResponse;
    /**
     * One proxy per MentionsWebService instance, built while the field is initialized; every
     * request method below goes through it.
     */
    public MentionsNetworkInterface mentionsNetworkClient = RetrofitNetworkClient.getClient()
            .create(MentionsNetworkInterface.class);

    /**
     * First page of conversations: fixes the URL to the conversations endpoint, then applies the
     * label and conversation-type parameters in getInboxConversations.
     */
    public void getConversations(int[] labelIds,
                                 String memberId,
                                 WebServiceSuccessListener<ConversationObjectsResponse> callback,
                                 WebServiceErrorListener errorListener) {
        String path = UrlPaths.getTakeOffBaseUrl() + "/mentions/api/1.0/conversations";
        getInboxConversations(path, labelIds, memberId, callback, errorListener);
    }

    /**
     * Same request as getConversations, but the caller passes the full URL, so any query string
     * already in it is kept and the later parameters are joined with "&".
     */
    public void getOldConversations(String path,
                                    int[] labelIds,
                                    String memberId,
                                    WebServiceSuccessListener<ConversationObjectsResponse> callback,
                                    WebServiceErrorListener errorListener) {
        getInboxConversations(path, labelIds, memberId, callback, errorListener);
    }

    public void getMessages(String conversationId,
                            String authUid,
                            WebServiceSuccessListener<MessageObjectsResponse> callback,
                            WebServiceErrorListener errorListener) {
        String path = UrlPaths.getTakeOffBaseUrl() + "/mentions/api/1.0/messages";
        getChatMessages(path, conversationId, authUid, callback, errorListener);
    }

    public void getOldMessages(String path,
                               String conversationId,
                               String authUid,
                               WebServiceSuccessListener<MessageObjectsResponse> callback,
                               WebServiceErrorListener errorListener) {
        getChatMessages(path, conversationId, authUid, callback, errorListener);
    }

    /**
     * The map entry under "thirdPartySites" is overwritten on each pass, so every appendUrlParams
     * call sees only the current platform and the URL gains one parameter per supported platform.
     * After the loop the map still holds the last platform, and Retrofit adds every remaining map
     * entry, including userId, as a query parameter on top of the URL built here. If encoding
     * fails, the stack trace is printed and the request still goes out with the URL built so far.
     */
    public void getLabels(String memberId, WebServiceSuccessListener<LabelObjectsResponse> callback, WebServiceErrorListener errorListener) {
        String path = UrlPaths.getTakeOffBaseUrl() + "/mentions/api/1.0/labels";
        Map<String, String> queryParams = new HashMap<>();
        try {
            for (Platform platform : PlatformLists.getMentionsSupportedPlatforms()) {
                queryParams.put("thirdPartySites", platform.getValue());
                path = NetworkUtils.appendUrlParams(path, queryParams);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        queryParams.put("userId", memberId);
        Call<LabelObjectsResponse> call = mentionsNetworkClient.getLabels(path, queryParams);
        call.enqueue(new RetrofitResponseHandler<>(path, callback, errorListener));
    }

    public void updateConversation(final String id,
                                   String authUid,
                                   final int[] labelIds,
                                   WebServiceSuccessListener<ConversationObjectsResponse> callback,
                                   WebServiceErrorListener errorListener) {
        String path = UrlPaths.getTakeOffBaseUrl() + "/mentions/api/1.0/conversations/" + id;
        Map<String, String> queryParams = new HashMap<>();
        // Each id is appended to the path as its own labelIds parameter.
        for (int labelId : labelIds) {
            path += (path.contains("?") ? "&" : "?") + "labelIds=" + labelId;
        }
        Call<ConversationObjectsResponse> call = mentionsNetworkClient.updateConversation(path, authUid, queryParams);
        call.enqueue(new RetrofitResponseHandler<>(path, callback, errorListener));
    }

    /**
     * Only each message's id is sent. List.toString joins the compact JSONObject strings, so two
     * messages give [{"id":"m1"}, {"id":"m2"}] and an empty list gives []. If a JSONException
     * occurs, it is logged, no request is made and neither listener is called.
     */
    public void getMessageProperties(List<MessageObject> messages,
                                     String authUid,
                                     WebServiceSuccessListener<MessageObjectsResponse> callback,
                                     WebServiceErrorListener errorListener) {
        String path = UrlPaths.getTakeOffBaseUrl() + "/mentions/api/1.0/messages/thirdparty-properties";

        List<JSONObject> entries = new ArrayList<>();
        try {
            for (MessageObject message : messages) {
                JSONObject entry = new JSONObject();
                entry.put("id", message.getId());
                entries.add(entry);
            }
            String jsonMessageObjects = entries.toString();

            Map<String, String> headers = new HashMap<>();
            headers.put("auth-uid", authUid);
            // The body is a raw string, so the JSON content type is set by hand in the header map.
            headers.put("Content-Type", "application/json");

            Call<MessageObjectsResponse> call = mentionsNetworkClient.getMessageProperties(path, headers, jsonMessageObjects);
            call.enqueue(new RetrofitResponseHandler<>(path, callback, errorListener));
        } catch (JSONException e) {
            Timber.e(e);
        }
    }

    public void performAction(String actionName,
                              final String messageId,
                              String authUid,
                              WebServiceSuccessListener<MessageObject> callback,
                              WebServiceErrorListener errorListener) {
        // The action name and message id are concatenated into the path as given, with no
        // encoding.
        String path = UrlPaths.getTakeOffBaseUrl() + "/mentions/api/1.0/messages/action/" + actionName + "/" + messageId;
        Call<MessageObject> call = mentionsNetworkClient.performAction(path, authUid);
        call.enqueue(new RetrofitResponseHandler<>(path, callback, errorListener));
    }

    /**
     * messageIds are sent under "conversationIds". For the UNREAD category the single label is
     * sent as a label to remove; for any other category it is sent as a label to add, in both
     * cases wrapped in a one-element list.
     */
    public void performBulkAction(List<String> messageIds,
                                  int labelId,
                                  List<String> authUids,
                                  LabelObject.LabelCategory labelCategory,
                                  WebServiceSuccessListener<ConversationObjectsResponse> successListener,
                                  WebServiceErrorListener errorListener) {

        String path = UrlPaths.getTakeOffBaseUrl() + "/mentions/api/1.0/conversations";

        Map<String, Object> body = new HashMap<>();
        body.put("authUids", authUids);
        body.put("conversationIds", messageIds);
        List<Integer> labels = new ArrayList<>();
        labels.add(labelId);
        if (labelCategory == LabelObject.LabelCategory.UNREAD) {
            body.put("labelIdsToRemove", labels);
        } else {
            body.put("labelIds", labels);
        }

        Map<String, String> headers = new HashMap<>();
        // The header uses the first auth uid, so authUids must be non-empty; an empty list throws
        // before any request is built.
        headers.put("auth-uid", authUids.get(0));
        headers.put("Content-Type", "application/json");
        Call<ConversationObjectsResponse> call = mentionsNetworkClient.performBulkAction(path, headers, body);
        call.enqueue(new RetrofitResponseHandler<>(path, successListener, errorListener));
    }

    /**
     * Sends a DELETE to the message's own URL with the auth uid as a header and expects a Boolean
     * body.
     */
    public void deleteMessage(String messageId,
                              String authUid,
                              WebServiceSuccessListener<Boolean> successListener,
                              WebServiceErrorListener errorListener) {
        String path = UrlPaths.getTakeOffBaseUrl() + "/mentions/api/1.0/messages/" + messageId;
        Call<Boolean> call = mentionsNetworkClient.deleteMessage(path, authUid);
        call.enqueue(new RetrofitResponseHandler<>(path, successListener, errorListener));
    }

    /**
     * Serializes the post, forces it to publish immediately, wraps it in an envelope keyed by
     * conversation, and either executes or enqueues the call depending on the listeners. The
     * header takes the post's first auth uid, so that list must be non-empty.
     */
    public void sendReply(PublishPost post,
                          WebServiceSuccessListener<String> successListener,
                          WebServiceErrorListener errorListener) throws IOException {
        String path = UrlPaths.getTakeOffBaseUrl() + "/mentions/api/1.0/messages";

        Map<String, String> headers = new HashMap<>();
        headers.put("auth-uid", post.getAuthUids().get(0));
        headers.put("Content-Type", "application/json");

        String body = null;
        // Only fields marked with Gson's @Expose annotation appear in the serialized post.
        Gson gson = Synora.getInstance().getGsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String postPostJson = gson.toJson(post);
        try {
            JSONObject jo = new JSONObject(postPostJson);
            // hard coding values for mentions to publish right away
            jo.remove("postType");
            jo.put("postType", PostTimeOption.Option.Type.POST_NOW.getValue());
            // Scheduling fields and the stored post's identifiers are dropped, so publishData
            // carries the content plus the forced postType.
            if (jo.has("scheduledTime")) {
                jo.remove("scheduledTime");
            }
            if (jo.has("_id")) {
                jo.remove("_id");
            }
            if (jo.has("postTimeOptions")) {
                jo.remove("postTimeOptions");
            }
            if (jo.has("foreignId")) {
                jo.remove("foreignId");
            }

            // Envelope shape: {"convoId": ..., optional "replyToId" and "type", "publishData":
            // {...}}; only the two Instagram conversation types add replyToId, and "type" is added
            // only when message meta exists.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("convoId", post.getConversation().getId());
            if (post.getConversation().getConversationType() == ConversationObject.ConversationType.INSTAGRAM_POST) {
                // For Instagram post replies the target comes from the post's INSTAGRAM_OPTIONS
                // network option, which must be present here.
                PublishPost.PlatformOption instagramOptions = post.getNetworkOptions().get(PublishPost.PlatformOptionKey.INSTAGRAM_OPTIONS);
                jsonObject.put("replyToId", instagramOptions.getInReplyToStatusId());
                if (post.getMessageMeta() != null) {
                    jsonObject.put("type", post.getMessageMeta().get("type"));
                }
            } else if (post.getConversation().getConversationType() == ConversationObject.ConversationType.INSTAGRAM_DM) {
                // For Instagram direct messages the target comes from the conversation's own
                // message instead.
                jsonObject.put("replyToId", post.getConversation().getMessage().getReplyToId());
                if (post.getMessageMeta() != null) {
                    jsonObject.put("type", post.getMessageMeta().get("type"));
                }
            }
            jsonObject.put("publishData", jo);
            body = jsonObject.toString();
        } catch (JSONException e) {
            // If building the JSON fails, body stays null and the call below is still created with
            // it.
            Timber.i("Could not build JSON request to PublishPostTask: %s", postPostJson);
            Timber.e(e);
        }

        Call<String> call = mentionsNetworkClient.sendReply(path, headers, body);
        // With both listeners null, the request runs on the calling thread, any IOException
        // propagates to the caller, and the response lands in syncResponse; if either listener is
        // set, the call is enqueued instead.
        if (successListener == null && errorListener == null) {
            syncResponse = call.execute();
        } else {
            call.enqueue(new RetrofitResponseHandler<>(path, successListener, errorListener));
        }
    }

    public void startFreeTrial(WebServiceSuccessListener<StartTrialObjectResponse> successListener,
                               WebServiceErrorListener errorListener) {
        // Uses a different base URL from every other method, and its query parameter is fixed in
        // the path.
        String path = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/user/me/opt-trial-v2?trial=mention";
        Call<StartTrialObjectResponse> call = mentionsNetworkClient.startFreeTrial(path);
        call.enqueue(new RetrofitResponseHandler<>(path, successListener, errorListener));
    }

    /**
     * labelIds is read only when memberId is null; with a member id, the labels are skipped and
     * the id goes out as the member-user-id header. Each ConversationType value then overwrites
     * the single "convoTypes" map entry and is appended to the URL, so every type appears once
     * there. The map keeps the last type, which Retrofit also adds as a query parameter.
     */
    public final void getInboxConversations(String path,
                                            int[] labelIds,
                                            String memberId,
                                            WebServiceSuccessListener<ConversationObjectsResponse> callback,
                                            WebServiceErrorListener errorListener) {
        Map<String, String> queryParams = new HashMap<>();
        if (memberId == null) {
            for (int labelId : labelIds) {
                path += (path.contains("?") ? "&" : "?") + "labelIds=" + labelId;
            }
        }
        try {
            for (ConversationObject.ConversationType conversationType : ConversationObject.ConversationType.values()) {
                queryParams.put("convoTypes", conversationType.name());
                path = NetworkUtils.appendUrlParams(path, queryParams);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Call<ConversationObjectsResponse> call = mentionsNetworkClient.getInboxConversations(path, memberId, queryParams);
        call.enqueue(new RetrofitResponseHandler<>(path, callback, errorListener));
    }

    public final void getChatMessages(String path,
                                      String conversationId,
                                      String authUid,
                                      WebServiceSuccessListener<MessageObjectsResponse> callback,
                                      WebServiceErrorListener errorListener) {
        Map<String, String> queryParams = new HashMap<>();
        // The conversation id travels as the convoId query parameter, added by Retrofit from the
        // map.
        queryParams.put("convoId", conversationId);
        Call<MessageObjectsResponse> call = mentionsNetworkClient.getChatMessages(path, authUid, queryParams);
        call.enqueue(new RetrofitResponseHandler<>(path, callback, errorListener));
    }

    public interface MentionsNetworkInterface {

        /**
         * Posts the id list built in getMessageProperties, with headers taken as a whole map.
         */
        @POST Call<MessageObjectsResponse> getMessageProperties(@Url String url,
                                                                @HeaderMap Map<String, String> headers,
                                                                @Body String body);

        @POST
        Call<MessageObject> performAction(@Url String url, @Header("auth-uid") String authUid);

        /**
         * Labels reach this call only through the URL's query string, so queryParams may be empty.
         */
        @PUT
        Call<ConversationObjectsResponse> updateConversation(@Url String url, @Header("auth-uid") String authUid, @QueryMap Map<String, String> queryParams);

        @GET
        Call<LabelObjectsResponse> getLabels(@Url String url, @QueryMap Map<String, String> queryParams);

        @GET
        Call<MessageObjectsResponse> getChatMessages(@Url String url,
                                                     @Header("auth-uid") String authUid,
                                                     @QueryMap Map<String, String> queryParams);

        /**
         * memberId becomes the member-user-id header; Retrofit leaves out a header whose value is
         * null.
         */
        @GET
        Call<ConversationObjectsResponse> getInboxConversations(@Url String url,
                                                                @Header("member-user-id") String memberId,
                                                                @QueryMap Map<String, String> queryParams);

        /**
         * The body map is serialized by the client's converter into the bulk-update JSON object.
         */
        @POST
        Call<ConversationObjectsResponse> performBulkAction(@Url String url, @HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

        @DELETE
        Call<Boolean> deleteMessage(@Url String url, @Header("auth-uid") String authUid);

        /**
         * The reply envelope is passed as an already-built JSON string.
         */
        @POST
        Call<String> sendReply(@Url String url,
                               @HeaderMap Map<String, String> headers,
                               @Body String postData);

        /**
         * Takes no header or body; the trial parameter is already in the URL.
         */
        @GET
        Call<StartTrialObjectResponse> startFreeTrial(@Url String url);
    }
}
