/*
 * Publishes one PublishPost in up to two network steps and reports progress, success, failure or
 * cancellation through its Callback. With local image URIs, the first image is decoded, shrunk
 * until its JPEG encoding fits a byte limit, and uploaded. The upload's success listener then
 * replaces the post's images with the uploaded one, clears the local URIs and starts the post
 * request. A post without local images goes straight to the post request. Progress runs 25, 50,
 * 60, 100 with an image and 50, 60, 100 without.
 */
package com.synora.android.shared.publish;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.networkTasks.PublishPostTask;
import com.synora.android.shared.publish.networkTasks.PublishUploadImageTask;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.util.Const;
import com.synora.android.shared.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PublishPostPublisher {

    private Callback callback;

    private PublishPost post;
    private PublishUploadImageTask uploadImageTask;
    private PublishPostTask publishPostTask;

    private VolleyOnSuccessListener<TakeOffTimeLineImagesVo> imageUploadOnSuccessListener;
    private VolleyOnErrorListener imageUploadOnErrorListener;
    private VolleyOnSuccessListener<String> postPublishOnSuccessListener;
    private VolleyOnErrorListener postPublishOnErrorListener;

    public PublishPostPublisher(Callback callback, PublishPost post) {
        this.callback = callback;
        this.post = post;
        initializeListeners();
    }

    /**
     * Only the first local URI is uploaded; the others are cleared along with it once that upload
     * succeeds.
     */
    public void publish() {
        if(post.getLocalImageUri() != null && post.getLocalImageUri().size() > 0) {
            callback.onPublishProgress(25);
            uploadImage();
        } else {
            callback.onPublishProgress(50);
            uploadPost();
        }
    }

    private void initializeListeners() {
        imageUploadOnSuccessListener = new VolleyOnSuccessListener<TakeOffTimeLineImagesVo>() {
            @Override
            public void onSuccessfulResponse(TakeOffTimeLineImagesVo responseVo) {
                List<TakeOffTimeLineImagesVo> images = new ArrayList<>();
                images.add(responseVo);
                // This changes the stored post in place. With its local URIs empty, a later
                // publish() on the same post goes straight to the post request.
                post.setImages(images);
                post.setLocalImageUri(new ArrayList<String>());
                callback.onPublishProgress(50);
                uploadPost();
                Log.d("UploadImageTaskSuccess", responseVo.toString());
            }
        };

        imageUploadOnErrorListener = new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                Log.d("UploadImageTaskFailure", String.valueOf(statusCode));
                callback.onPublishFailure(getErrorType(errorVo));
            }
        };

        postPublishOnSuccessListener = new VolleyOnSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String responseVo) {
                Log.d("postPublishOnSuccess", responseVo);
                // Sets the static flag Const.postAdded before the success callbacks.
                Const.postAdded = true;
                callback.onPublishProgress(100);
                callback.onPublishSuccess();
            }
        };

        postPublishOnErrorListener = new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                Log.d("postPublishTaskFailure", String.valueOf(statusCode));
                callback.onPublishFailure(getErrorType(errorVo));
            }
        };
    }

    private void uploadImage() {
        Uri sourceUri = Uri.parse(post.getLocalImageUri().get(0));
        Bitmap bitmap = ImageUtils.decodeSampledBitmapFromFile(Synora.getInstance(), sourceUri);
        bitmap = checkAndResizeBitmap(bitmap);

        uploadImageTask = new PublishUploadImageTask(
                bitmap,
                post.getAuthUids(),
                imageUploadOnSuccessListener,
                imageUploadOnErrorListener
        );
        uploadImageTask.execute();
    }

    private void uploadPost() {
        publishPostTask = new PublishPostTask(
                post,
                postPublishOnSuccessListener,
                postPublishOnErrorListener
        );
        publishPostTask.execute();
        // Progress 60 is reported as soon as the request is started, not when it finishes.
        callback.onPublishProgress(60);
    }

    /**
     * Cancels only the latest step: once uploadPost has created the post task, the image task is
     * not touched. onPublishCancelled fires even if neither task exists yet.
     */
    public void cancel() {
        if(publishPostTask != null) {
            publishPostTask.cancel();
        } else if(uploadImageTask != null) {
            uploadImageTask.cancel();
        }
        callback.onPublishCancelled();
    }

    //================================= image scaling stuff ===========================================

    private Bitmap checkAndResizeBitmap(Bitmap bitmap) {
        int max_image_width = 1600;
        int max_image_height = 1600;
        int sizeDecrementFactor = 128;

        //mb to bytes
        double max_image_byte_size = (2.8 * 1024.0 * 1024.0);

        // Each pass resizes to the current limit and then lowers both limits by 128. For example,
        // a too-large 3000x2000 bitmap becomes 2400x1600; if it is still too large, the next pass
        // at limit 1472 gives 2208x1472.
        while (sizeInJpegFile(bitmap) > max_image_byte_size) {
            bitmap = resizeImage(bitmap, max_image_width, max_image_height);
            max_image_width -= sizeDecrementFactor;
            max_image_height -= sizeDecrementFactor;
        }
        return bitmap;
    }

    /**
     * Measures by encoding the whole bitmap as JPEG at quality 90 in memory; the encoded bytes are
     * only counted.
     */
    private int sizeInJpegFile(Bitmap data) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        data.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray.length;
    }

    /**
     * Caps only the shorter side at its limit and scales the other side by the same ratio; a
     * square bitmap takes the else branch. The product is divided in int before it becomes a
     * float, so the result truncates: 1000x3001 with maxWidth 800 gives 800x2400.
     */
    private Bitmap resizeImage(Bitmap bitmap, int maxWidth, int maxHeight) {
        // with the aspect of the bitmap intact, resize
        if (bitmap.getWidth() < bitmap.getHeight()) {
            if (bitmap.getWidth() > maxWidth) {
                float aspectResizedHeight = (bitmap.getHeight() * maxWidth) / bitmap.getWidth();
                bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, (int) aspectResizedHeight, false);
            }
        } else {
            if (bitmap.getHeight() > maxHeight) {
                float aspectResizedWidth = (bitmap.getWidth() * maxHeight) / bitmap.getHeight();
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) aspectResizedWidth, maxHeight, false);
            }
        }
        return bitmap;
    }
    //================================= image scaling stuff ===========================================

    private PublishError getErrorType(ErrorVo errorVo) {
        // Compares the error string case-insensitively: "upload" gives IMAGE_UPLOAD_FAILED, and
        // anything else, including "Post", gives POST_PUBLISH_FAILED.
        return errorVo.getError().equalsIgnoreCase("Upload") ? PublishError.IMAGE_UPLOAD_FAILED :
                errorVo.getError().equalsIgnoreCase("Post") ? PublishError.POST_PUBLISH_FAILED :
                        PublishError.POST_PUBLISH_FAILED;
    }

    public interface Callback {

        void onPublishProgress(int percentage);

        void onPublishSuccess();

        void onPublishFailure(PublishError error);

        void onPublishCancelled();

    }

    public enum PublishError {
        IMAGE_UPLOAD_FAILED,
        POST_PUBLISH_FAILED
    }
}
