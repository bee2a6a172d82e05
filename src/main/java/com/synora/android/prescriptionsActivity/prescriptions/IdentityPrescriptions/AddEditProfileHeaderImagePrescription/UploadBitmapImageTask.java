/*
 * Uploads a bitmap as the user's identity profile image or header image. execute chooses the
 * endpoint and size limit from the prescription type string and shrinks oversized bitmaps. It then
 * compresses the image to JPEG at quality 90 and queues a multipart request with an auth-uid
 * header on the shared NetworkManager queue. A JSON reply goes to the success listener. A non-JSON
 * reply or a network error goes to the error listener with code 0 and an ErrorVo.
 */
package com.synora.android.prescriptionsActivity.prescriptions.IdentityPrescriptions.AddEditProfileHeaderImagePrescription;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.v2.network.NetworkManager;
import com.synora.android.network.UrlPaths;
import com.synora.android.network.VolleyMultipartRequest;
import com.synora.android.utils.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadBitmapImageTask {
    VolleyOnErrorListener mErrorListener;
    VolleyOnSuccessListener<JSONObject> mSuccessListener;
    private Synora mApplication;
    private VolleyMultipartRequest volleyMultipartRequest = null;
    /**
     * Overwritten by the scaled copy inside execute, so a later execute starts from the already
     * reduced image.
     */
    private Bitmap bitmap;
    private String authUid = null;
    private String mPrescriptionType;

    public UploadBitmapImageTask(VolleyOnSuccessListener<JSONObject> successListener, VolleyOnErrorListener errorListener, Bitmap bitmap, String authUid, String parameterType, Synora application) {
        mErrorListener = errorListener;
        mSuccessListener = successListener;
        mApplication = application;
        this.authUid = authUid;
        this.bitmap = bitmap;
        mPrescriptionType = parameterType;
    }

    public void execute() {
        NetworkManager mNetworkManager = NetworkManager.getInstance(mApplication);
        mNetworkManager.getRequestQueue();
        HashMap<String, String> headerParam = new HashMap<>();
        headerParam.put("auth-uid", authUid);

        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        String baseUrl = "";
        if (mPrescriptionType.equals(PrescriptionBase.Type.PrescriptionTypeIdentityProfileImageAdd.toString()) || mPrescriptionType.equals(PrescriptionBase.Type.PrescriptionTypeIdentityProfileImageEdit.toString())) {
            baseUrl = UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/profile/me/display_image";

            // Profile limit is 400 on each side: a 410-high, 390-wide image is scaled because its
            // height exceeds 400, while one of exactly 400 by 400 is sent unchanged.
            if(bitmap.getHeight() > 400 || bitmap.getWidth() > 400) {
                bitmap = ImageUtil.downScaleKeepingAspectRatio(bitmap, 400, 400);
            }
        } else if (mPrescriptionType.equals(PrescriptionBase.Type.PrescriptionTypeIdentityHeaderImageAdd.toString()) || mPrescriptionType.equals(PrescriptionBase.Type.PrescriptionTypeIdentityHeaderImageEdit.toString())) {
            baseUrl = UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/profile/me/header_image";
            // Header limit is 500 high and 1500 wide: an image 600 high and 1200 wide is scaled
            // because of its height alone.
            if(bitmap.getHeight() > 500 || bitmap.getWidth() > 1500) {
                bitmap = ImageUtil.downScaleKeepingAspectRatio(bitmap, 500, 1500);
            }
        }
        Log.d("UploadBitmapImageTask", baseUrl);
        // Whatever bitmap is current at this point, scaled or not, becomes the upload body as JPEG
        // bytes at quality 90.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
        byte[] data = byteArrayOutputStream.toByteArray();

        volleyMultipartRequest = new VolleyMultipartRequest(data, baseUrl, headerParam,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A body that is not JSON is reported to the error listener with an empty
                        // ErrorVo; it is also logged by the finally block.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            mSuccessListener.onSuccessfulResponse(jsonObject);
                        } catch (JSONException e) {
                            mErrorListener.onErrorResponse(0x000, new ErrorVo());
                        } finally {
                            Log.d("UploadBitmapImageTask", response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorVo err = new ErrorVo();
                try {
                    // A server body is parsed into ErrorVo only when one exists. Malformed JSON is
                    // swallowed, so err keeps the empty ErrorVo created above.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        String errorData = new String(error.networkResponse.data, "UTF-8");
                        try {
                            Gson gson = new Gson();
                            err = gson.fromJson(errorData, ErrorVo.class);
                            Log.d("UploadBitmapImageTask", errorData);
                        } catch (IllegalStateException ignored) {

                        } catch (JsonSyntaxException ignored) {

                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The error code is always 0, whatever the HTTP status, so callers must rely on
                // the ErrorVo contents.
                mErrorListener.onErrorResponse(0x000,err);
            }
        });
        // The tag lets pending uploads be cancelled together through the request queue.
        volleyMultipartRequest.setTag("UploadBitmapImageTask");
        // Volley's policy here means a 2500 ms first timeout and up to 2 retries. With the default
        // multiplier of 1, the timeout doubles each retry: 2500, then 5000, then 10000 ms.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(2500,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mNetworkManager.addToRequestQueue(volleyMultipartRequest);
    }
}
