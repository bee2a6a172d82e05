/*
 * Sends compose-screen posts and images to the takeoff API through Retrofit. uploadPost first
 * turns the selected time option into the post's type and scheduled time. It then serializes only
 * the @Expose fields with Gson and reshapes the JSON: it swaps postType for its value, prunes
 * scheduledTime, _id and postTimeOptions, and adds frequencyParams. Finally it sends a PUT to
 * /posts/{id} or a POST to /posts. When both listeners are null the call blocks and leaves its
 * result in the shared syncResponse field, which uploadPostSync reads right after; otherwise the
 * call is enqueued. uploadImage sends one multipart file and reports back under the caller's image
 * id.
 */
package com.synora.android.shared.publish.compose.network;

import android.net.Uri;

import com.google.gson.Gson;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.publish.compose.model.ImageUploadResponse;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.publish.core.helper.TakeOffUtils;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.webservices.RetrofitNetworkClient;
import com.synora.android.shared.webservices.RetrofitResponseHandler;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Url;

import timber.log.Timber;

public class PublishUploadService {

    /**
     * Holds the Response of the latest blocking call made by uploadPost or uploadProEditPostPost.
     * Each synchronous call overwrites it and asynchronous calls leave it alone, so it must be
     * read right after the call, on the same instance.
     */
    public Response<String> syncResponse;

    /**
     * Callback for uploadImage. Both methods get back the imageId that was passed in, so a caller
     * running several uploads can tell which image each result belongs to.
     */
    public interface UploadImageResponseListener {
        void onSuccessfulResponse(String imageId, TakeOffTimeLineImagesVo imageVo);
        void onErrorResponse(String imageId, ErrorVo errorVo);
    }

    /**
     * Changes publishPost itself (its post type and possibly its scheduled time) before sending,
     * so afterwards the caller's object matches what was sent. With both listeners null the
     * request blocks and execute may throw IOException; otherwise the method returns at once.
     */
    public void uploadPost(PublishPost publishPost, WebServiceSuccessListener<String> successListener, WebServiceErrorListener errorListener) throws IOException {
        PostTimeOption.Option timeOption = PublishPostUtil.getSelectedPostTimeOption(publishPost.getPostTimeOption());

        if (timeOption.getType() == PostTimeOption.Option.Type.UPDATE) {
            // Without a new time choice, keep the post manual if it already has a scheduled time
            publishPost.setPostType( (publishPost.getScheduledTime() == 0) ? PostTimeOption.Option.Type.BEST_TIME : PostTimeOption.Option.Type.MANUAL_TIME );
        } else {
            publishPost.setPostType(timeOption.getType());

            if (timeOption.getType() == PostTimeOption.Option.Type.MANUAL_TIME) {
                // Only a manual choice overwrites the scheduled time. Other choices keep whatever
                // value the post had, and the JSON step below decides whether that value is sent.
                publishPost.setScheduledTime(TakeOffUtils.makeSecondsZero(timeOption.getManualDate()).getTime());
            }
        }

        String url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/2.1/posts";
        // These three compose types address an existing post, so its id is added to the path; an
        // id of abc gives .../posts/abc. Every other type, RESCHEDULE included, uses the bare
        // collection URL.
        if (publishPost.getComposeType() == PublishPost.ComposeType.EDIT ||
                publishPost.getComposeType() == PublishPost.ComposeType.EDIT_AND_APPROVE ||
                publishPost.getComposeType() == PublishPost.ComposeType.APPROVE_OR_REJECT) {
                url = url + "/" + publishPost.getId();
        }

        Map<String, String> headerParams = new HashMap<>();
        // Only the first auth uid is sent. An empty list throws IndexOutOfBoundsException here.
        headerParams.put("auth-uid", publishPost.getAuthUids().get(0));
        headerParams.put("access-token", UserProfileManager.getInstance().getAccessToken());
        headerParams.put("Content-Type", "application/json");

        // excludeFieldsWithoutExposeAnnotation limits the output to fields marked @Expose, so
        // model fields without it never reach the server.
        Gson gson = Synora.getInstance().getGsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String json = gson.toJson(publishPost);
        JSONObject jsonObject;
        String jsonString = null;

        try {
            jsonObject = new JSONObject(json);
            // Gson writes postType in its default enum form; it is replaced with getValue() so the
            // body carries that value.
            jsonObject.remove("postType");
            jsonObject.put("postType", publishPost.getPostType().getValue());

            // Rule for scheduledTime: MANUAL_TIME always keeps it, UPDATE keeps it only when it is
            // non-zero, and any other type removes it. A BEST_TIME post that still holds an old
            // scheduled time therefore sends none.
            if (jsonObject.has("scheduledTime") && (timeOption.getType() != PostTimeOption.Option.Type.MANUAL_TIME)) {
                if (timeOption.getType() == PostTimeOption.Option.Type.UPDATE) {
                    // keep an existing scheduled time, drop an unset one
                    if (publishPost.getScheduledTime() == 0) {
                        jsonObject.remove("scheduledTime");
                    }
                } else {
                    jsonObject.remove("scheduledTime");
                }
            }

            // A reschedule is POSTed to the collection URL and its body carries no _id.
            if (publishPost.getComposeType() == PublishPost.ComposeType.RESCHEDULE && jsonObject.has("_id")) {
                jsonObject.remove("_id");
            }

            // The list of time options is not sent. The resolved postType, scheduledTime and
            // frequencyParams carry the choice instead.
            if(jsonObject.has("postTimeOptions")){
                jsonObject.remove("postTimeOptions");
            }

            // The selected option's frequency settings go through the same @Expose-only Gson and
            // are nested as a JSON object, not as a string.
            if (timeOption.getFrequencyParams() != null) {
                String frequencyJson = gson.toJson(timeOption.getFrequencyParams());
                JSONObject frequencySelectedJson = new JSONObject(frequencyJson);
                jsonObject.put("frequencyParams", frequencySelectedJson);
            }

            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            // If building the JSON fails, the raw Gson output is logged and jsonString stays null
            // when the call is created below.
            Timber.i("Could not build JSON request to PublishPostTask: %s", json);
            Timber.e(e);
        }

        PublishUploadInterface publishUploadInterface = RetrofitNetworkClient.getClient().create(PublishUploadInterface.class);
        Call<String> call;
        // EDIT and the two approval types use PUT to the id URL; everything else uses POST. Both
        // update branches build the same call.
        if (publishPost.getComposeType() == PublishPost.ComposeType.EDIT) {
                call = publishUploadInterface.updatePost(url, headerParams, jsonString);
        } else if (publishPost.getComposeType() == PublishPost.ComposeType.EDIT_AND_APPROVE || publishPost.getComposeType() == PublishPost.ComposeType.APPROVE_OR_REJECT) {
            call = publishUploadInterface.updatePost(url,headerParams,jsonString);
        } else {
            call = publishUploadInterface.uploadPost(url, headerParams, jsonString);
        }

        // The blocking path runs execute on the caller's thread, and Android rejects network work
        // on the main thread. If only one listener is null, the call still goes down the async
        // path.
        if (successListener == null && errorListener == null) {
            syncResponse = call.execute();
        } else {
            // Execute the call asynchronously. Get a positive or negative callback.
            call.enqueue(new RetrofitResponseHandler<String>(url, successListener, errorListener));
        }
    }

    /**
     * Sends a caller-built JSON body as a POST to /posts, with the same headers and the same sync
     * or async choice as uploadPost. There is no time-option handling or field pruning; the body
     * goes as given.
     */
    public void uploadProEditPostPost(String authUId, JSONObject jsonObject, WebServiceSuccessListener<String> successListener, WebServiceErrorListener errorListener) throws IOException {
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("auth-uid",authUId);
        headerParams.put("access-token", UserProfileManager.getInstance().getAccessToken());
        headerParams.put("Content-Type", "application/json");
        String jsonString = jsonObject.toString();
        String url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/2.1/posts";
        PublishUploadInterface publishUploadInterface = RetrofitNetworkClient.getClient().create(PublishUploadInterface.class);
        Call<String> call;
        call = publishUploadInterface.uploadPost(url, headerParams, jsonString);
        if (successListener == null && errorListener == null) {
            syncResponse = call.execute();
        } else {
            // Execute the call asynchronously. Get a positive or negative callback.
            call.enqueue(new RetrofitResponseHandler<String>(url, successListener, errorListener));
        }

    }

    /**
     * Blocking wrapper: runs uploadPost with no listeners and returns the syncResponse that call
     * stored. Because the field is shared, two threads using one instance can read each other's
     * response.
     */
    public Response<String> uploadPostSync(PublishPost postVo) throws IOException{
        uploadPost(postVo, null, null);

        return syncResponse;
    }

    /**
     * Always asynchronous. The Uri's path is used directly as a local file path.
     */
    public void uploadImage(Uri imageUri, final String imageId, String mediaType, List<String> authUids, boolean isStory, final UploadImageResponseListener uploadImageResponseListener) {
        StringBuffer url = new StringBuffer(UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/2.1/upload");
        // Story uploads add the isStory=true query flag; other uploads use the plain upload URL.
        if (isStory) {
            url.append("?isStory=true");
        }
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("auth-uid", authUids.get(0));
        // Unlike the post requests, no access-token or Content-Type header is set; the multipart
        // body brings its own content type.
        headerParams.put("Transfer-Encoding", "chunked");

        File file = new File(imageUri.getPath());
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("image/*"), file);

        MultipartBody.Part body;
        if (mediaType != null && mediaType.equalsIgnoreCase("image/gif")) {
            body = MultipartBody.Part.createFormData("file", "scheduled_media.gif", requestBody);
        } else if (mediaType != null && mediaType.equalsIgnoreCase("image/png")) {
            body = MultipartBody.Part.createFormData("file", "scheduled_media.png", requestBody);
        } else {
            body = MultipartBody.Part.createFormData("file", "scheduled_media.jpg", requestBody);
        }

        PublishUploadInterface publishUploadInterface = RetrofitNetworkClient.getClient().create(PublishUploadInterface.class);
        Call<ImageUploadResponse> imageUploadResponseCall;
        imageUploadResponseCall = publishUploadInterface.uploadImage(url.toString(), headerParams, body);
        imageUploadResponseCall.enqueue(new RetrofitResponseHandler<ImageUploadResponse>(url.toString(),
                new WebServiceSuccessListener<ImageUploadResponse>() {
                    @Override
                    public void onSuccessfulResponse(ImageUploadResponse response) {
                        // Passes on only the image object from the response, paired with the id
                        // captured when the upload started.
                        uploadImageResponseListener.onSuccessfulResponse(imageId, response.getImage());
                    }
                }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int responseCode, ErrorVo errorVo) {
                uploadImageResponseListener.onErrorResponse(imageId, errorVo);
            }
        }));
    }


    public interface PublishUploadInterface {
        @Multipart
        @POST
        Call<ImageUploadResponse> uploadImage(@Url() String url, @HeaderMap() Map<String, String> headerParams, @Part() MultipartBody.Part filePart);

        @POST
        Call<String> uploadPost(@Url() String url, @HeaderMap() Map<String, String> headerParams, @Body() String publishPost);

        @PUT
        Call<String> updatePost(@Url() String url, @HeaderMap() Map<String, String> headerParams, @Body() String publishPost);
    }
}
