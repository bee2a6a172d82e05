/*
 * Uploads a bitmap as a JPEG to the TakeOff upload endpoint and returns the server's stored image
 * record. execute() compresses the bitmap in memory and builds a VolleyMultipartRequest with auth
 * headers, a retry policy and this class's TAG. It queues the request straight on the app-wide
 * NetworkManager instead of using MasterNetworkTask. The success listener receives the response's
 * "image" field deserialised into TakeOffTimeLineImagesVo. Both error callbacks pass status 0 with
 * an empty ErrorVo or one parsed from the error body. cancel() depends on execute() having set
 * networkManager.
 */
package com.synora.android.shared.publish.networkTasks;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.v2.network.NetworkManager;
import com.synora.android.network.UrlPaths;
import com.synora.android.network.VolleyMultipartRequest;
import com.synora.android.shared.core.exceptions.BadRequestException;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PublishUploadImageTask {

    public static final String TAG = PublishUploadImageTask.class.getSimpleName();
    private NetworkManager networkManager;
    private String url = null;
    private Bitmap bitmap;
    private List<String> authUids;

    /**
     * Captured at construction and used only to obtain the NetworkManager in execute().
     */
    private Synora application;

    VolleyOnSuccessListener<TakeOffTimeLineImagesVo> successListener;
    VolleyOnErrorListener errorListener;

    public PublishUploadImageTask(Bitmap bitmap, List<String> authUids, VolleyOnSuccessListener<TakeOffTimeLineImagesVo> successListener, VolleyOnErrorListener errorListener) {
        this.bitmap = bitmap;
        this.authUids = authUids;
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.application = Synora.getInstance();

        url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/2.1/upload";
    }

    public void execute() {
        // Assigned only here, so cancel() has an effect only after execute() has run.
        networkManager = NetworkManager.getInstance(application);

        // Header params
        HashMap<String, String> headerParams = new HashMap<>();
        // The first auth UID is sent as the account; a null or empty list throws here.
        headerParams.put("auth-uid", authUids.get(0));
        headerParams.put("access-token", UserProfileManager.getInstance().getAccessToken());

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG quality 90 out of 100; the whole compressed image is held in memory as the byte
        // array below, so a large bitmap yields a large upload buffer.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);

        byte[] data = byteArrayOutputStream.toByteArray();

        // Volley's DefaultRetryPolicy adds timeout times multiplier to the timeout on each retry,
        // so with 1.0 it doubles: attempts time out after 2500, 5000 and 10000 ms, three tries in
        // all.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(2500, 2, 1.0f);

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(
                data,
                url,
                headerParams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String imageJson = object.getString("image");

                            Gson gson = new Gson();
                            TakeOffTimeLineImagesVo image = gson.fromJson(imageJson, TakeOffTimeLineImagesVo.class);

                            successListener.onSuccessfulResponse(image);
                        } catch (JSONException e) {
                            Timber.i("Could not build JSON response for UploadImageTask: %s", response);
                            Timber.e(e);
                            // Status 0 marks a response that could not be parsed; it is not an
                            // HTTP status.
                            errorListener.onErrorResponse(0, new ErrorVo());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Timber.e(new BadRequestException(error.getMessage()));

                        ErrorVo errorVo = new ErrorVo();

                        try {
                            // networkResponse is null when no response arrived, such as on a
                            // timeout, and then the empty ErrorVo created above is kept.
                            if (error.networkResponse != null && error.networkResponse.data != null) {
                                // UTF-8 is a charset every Java platform must support, so the
                                // catch for UnsupportedEncodingException only satisfies the
                                // checked exception.
                                String body = new String(error.networkResponse.data, "UTF-8");
                                Gson gson = new Gson();
                                // If the body is not valid JSON, JsonSyntaxException is thrown
                                // before the assignment, so errorVo stays the empty one.
                                errorVo = gson.fromJson(body, ErrorVo.class);
                                Timber.e(body);
                                Log.d(TAG, body);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Timber.e(e);
                        } catch (JsonSyntaxException e) {
                            Timber.e(e);
                        }

                        // The HTTP status from networkResponse is not passed on; the error
                        // listener receives 0.
                        errorListener.onErrorResponse(0, errorVo);
                    }
                }
        );

        // The tag lets cancel() find this request in the queue.
        volleyMultipartRequest.setTag(TAG);
        volleyMultipartRequest.setRetryPolicy(defaultRetryPolicy);
        networkManager.addToRequestQueue(volleyMultipartRequest);
    }

    public void cancel() {
        if (networkManager != null) {
            // TAG is static, so this cancels by a tag shared with every other upload from this
            // class.
            networkManager.cancel(TAG);
        }
    }
}
