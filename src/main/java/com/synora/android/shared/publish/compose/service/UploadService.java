/*
 * Uploads a post's first local video and its high-resolution thumbnail to two signed URLs, then
 * submits the post, showing progress in a notification. onStartCommand reads both objects from the
 * intent extras. It may promote the service to the foreground, then runs uploadFile on a new
 * thread that stops the service when it returns. uploadFile sends two PUT requests in sequence;
 * CountingRequestBody feeds the running byte total, kept in the static totalProgress, into a
 * Flowable throttled to one value per 100 ms that drives updateNotification. The outcome is posted
 * as a separate notification, and onDestroy removes the progress notification and releases the
 * wake lock taken in onCreate.
 */
package com.synora.android.shared.publish.compose.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.inAppBilling.PaymentActivityManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.publish.compose.network.PublishUploadService;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.core.helper.MediaHandler;
import com.synora.android.shared.publish.core.model.PostVideo;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.takeoff.vo.TakeoffValidateVideoVo;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.v2.NavBarHome.view.TimelineScreenActivity;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import timber.log.Timber;

public class UploadService extends Service {

    public static String NAMESPACE = "com.synora.android";
    public final int PENDING_INTENT_REQUEST_CODE = 311;
    /**
     * Used as the "when" time of every notification built here; uploadFile resets it, so the
     * progress and result notifications share the upload's start time.
     */
    public long notificationCreationTimeMillis = System.currentTimeMillis();
    public String title = "Publish Post";
    public String content = "Uploading post video";
    /**
     * Static byte count across both request bodies of the current upload, reset to zero in
     * uploadFile and shared by every instance of the service.
     */
    public static long totalProgress;
    /**
     * Denominator of the progress percentage: the video size plus the thumbnail file size.
     */
    public long videoSize = 0;
    /**
     * When true, onStartCommand posts notification 9921 and calls startForeground before the
     * upload thread starts.
     */
    public static boolean EXECUTE_IN_FOREGROUND = true;
    public PowerManager.WakeLock wakeLock;

    public UploadService(){}

    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, UploadService.class.getName());
        // Not reference counted, so the single release in onDestroy frees the lock however many
        // times acquire ran.
        wakeLock.setReferenceCounted(false);
        if(!wakeLock.isHeld()){
            wakeLock.acquire();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TakeoffValidateVideoVo signedVideo = null;
        PublishPost post = null;
        // A START_STICKY restart delivers a null intent; both values then stay null and the worker
        // thread only calls stopSelf.
        if(intent != null && intent.getExtras() != null) {
            signedVideo = (TakeoffValidateVideoVo) intent.getExtras().getSerializable("signedVideoUrl");
            post = (PublishPost) intent.getExtras().getSerializable("publishPost");
        }
        Timber.i(String.format(Locale.getDefault(), "Starting service with namespace: %s, upload pool size: %d, %ds idle thread keep alive time. Foreground execution is %s",
                NAMESPACE, 1, 0,
                EXECUTE_IN_FOREGROUND ? "enabled" : "disabled"));

        if(EXECUTE_IN_FOREGROUND) {
            NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android 8; the channel is created once under the NAMESPACE
            // id, which createNotification also uses as its channel id.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O && nm.getNotificationChannel(NAMESPACE) == null) {
                nm.createNotificationChannel(new NotificationChannel(NAMESPACE, "Upload Service channel",
                        NotificationManager.IMPORTANCE_LOW));
            }

            Notification notification = createNotification(true).setTicker("Upload in porgress").build();
            // The overload that takes a foreground service type exists from API 29.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
                startForeground(9921, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            }else{
                startForeground(9921, notification);
            }
        }
        // The anonymous Runnable can only capture effectively final locals, so the possibly
        // reassigned values are copied here.
        TakeoffValidateVideoVo finalSignedVideo = signedVideo;
        PublishPost finalPost = post;
        // onStartCommand runs on the main thread, which cannot do network I/O; uploadFile blocks
        // this thread until both uploads and the post submission end, so stopSelf follows the
        // whole upload.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(finalSignedVideo != null && finalPost != null) {
                    uploadFile(finalSignedVideo, finalPost);
                }
                stopSelf();
            }
        }).start();
        // Asks the system to recreate the service if it is killed; see the null-intent case above.
        return START_STICKY;
    }

    public final void uploadFile(TakeoffValidateVideoVo signed, PublishPost post) {
        notificationCreationTimeMillis = System.currentTimeMillis();
        // 600-second connect, read and write timeouts leave room for large video bodies on slow
        // links; both modern TLS and cleartext connections are accepted.
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))
                .connectTimeout(600, TimeUnit.SECONDS)
                .readTimeout(600, TimeUnit.SECONDS)
                .writeTimeout(600, TimeUnit.SECONDS)
                .build();
        // The post must carry at least one local video; only the first one is uploaded.
        PostVideo video = post.getLocalVideos().get(0);
        // get file size of video and image
        videoSize = video.getSize() + MediaHandler.getFileSize("file://" + video.getThumbnailHigh());
        totalProgress = 0;
        // With no subscribeOn, this body runs synchronously inside subscribe on the worker thread,
        // so uploadFile returns only after it finishes; throttleLast's timer delivers
        // updateNotification on an Rx computation thread, and LATEST keeps only the newest count
        // if that consumer lags.
        Flowable.create((FlowableOnSubscribe<Long>) e -> {
            final RequestBody videoFileBody = new CountingRequestBody(
                    RequestBody.create(MediaType.parse(video.getMimeType()), new File(video.getOriginalPath())), e);
            final Request videoRequest = new Request.Builder().url(signed.getSignedUrlVideo()).put(videoFileBody).build();
            final RequestBody imageFileBody = new CountingRequestBody(
                    RequestBody.create(MediaType.parse("image/jpeg"), new File(video.getThumbnailHigh())), e);
            final Request imageRequest = new Request.Builder().url(signed.getSignedUrlThumbnail()).put(imageFileBody).build();

            try {
                // The video goes first; if it fails, the thumbnail is never sent and the post is
                // not submitted.
                Response videoResponse = client.newCall(videoRequest).execute();
                if (!videoResponse.isSuccessful()) {
                    onUploadFail(videoResponse.message(), post);
                    return;
                }
                Response imageResponse = client.newCall(imageRequest).execute();
                if(!imageResponse.isSuccessful()) {
                    onUploadFail(imageResponse.message(), post);
                    return;
                }
                // Once both files are stored, the post's video list is replaced by a single
                // VideoVo built from the local video and the signed URLs before submission.
                VideoVo videoVo = new VideoVo(video, signed);
                List<VideoVo> videoVoList = new ArrayList<>();
                videoVoList.add(videoVo);
                post.setVideos(videoVoList);
                // Only the part before '?' is logged, dropping the signed URL's query string.
                Timber.e("Video %s", signed.getSignedUrlVideo().split("\\?")[0]);
                Timber.e("Image %s", signed.getSignedUrlThumbnail().split("\\?")[0]);
                PublishUploadService publishUploadService = new PublishUploadService();
                retrofit2.Response<String> result = publishUploadService.uploadPostSync(post);
                // Completing the stream here ends progress updates before the result notification
                // is posted.
                e.onComplete();
                if(result.isSuccessful()) {
                    onUploadSuccess(post);
                }else{
                    // A non-2xx submission is parsed into an ErrorVo so its message and error code
                    // reach onUploadFail.
                    ErrorVo errorVo = ErrorHandler.getErrorVo(result, false, null);
                    onUploadFail(errorVo.getMessage(), post, errorVo);
                }
                Timber.e(imageResponse.toString());

            } catch (IOException ex) {
                // An IOException from either PUT or the submission collapses into this generic
                // message; the post is still passed so the failure notification can reopen it.
                onUploadFail("Upload failed. Please check your network and try again", post);;
                Timber.e(ex);
            }
        }, BackpressureStrategy.LATEST)
                .throttleLast(100, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> {
                    updateNotification(aLong);
                });
    }

    public final void onUploadSuccess(PublishPost post) {
        NotificationCompat.Builder builder = createNotification(false);
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setAutoCancel(true);
        builder.setContentText("Post added successfully");
        // Makes the first of the post's auth uids the current selection; skipped when the list is
        // null or empty.
        if(post!=null && post.getAuthUids()!=null && post.getAuthUids().size()>0)
            UserProfileManager.getInstance().setCurrentSelectedAuthUId(post.getAuthUids().get(0));
        builder.setContentIntent(PendingIntent.getActivity(this, PENDING_INTENT_REQUEST_CODE,
                TimelineScreenActivity.getCallingIntent(this), PendingIntent.FLAG_IMMUTABLE));
        // Id 9923 differs from the foreground id 9921, so this result stays visible after
        // stopForeground(true) in onDestroy removes the progress notification.
        NotificationManagerCompat.from(this).notify(9923, builder.build());
        Timber.e("Upload done");
    }

    public final void onUploadFail(String message, PublishPost post){
        onUploadFail(message, post, null);
    }

    public final void onUploadFail(String message, PublishPost post, ErrorVo errorVo) {
        NotificationCompat.Builder builder = createNotification(false);
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setAutoCancel(true);
        builder.setContentText(message);
        builder.setStyle(new NotificationCompat.BigTextStyle());

        // By default, tapping the failure notification reopens ThreadComposeActivity with the
        // post.
        Intent intent = ThreadComposeActivity.getCallingIntent(this, post);
        // For error code 91920 the payment screen replaces the composer, both as the tap target
        // and as an immediate launch; a missing title or message falls back to the defaults.
        // NEW_TASK is needed to start an activity from a Service context.
        if (errorVo!=null && errorVo.getBuffrErrorCode() == 91920) {
            HashMap<String, String> errorMessagesMap = new HashMap<>();
            String errorTitle = errorVo.getTitle() == null ? "Upgrade Required" : errorVo.getTitle();
            String errorMessage = errorVo.getMessage() == null ? "Please Upgrade" : errorVo.getMessage();
            errorMessagesMap.put("title", errorTitle);
            errorMessagesMap.put("message", errorMessage);
            intent = PaymentActivityManager.getActivityIntentWithCampaignError(this, null, false, errorMessagesMap);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        builder.setContentIntent(PendingIntent.getActivity(this, PENDING_INTENT_REQUEST_CODE,
                intent, PendingIntent.FLAG_IMMUTABLE));
        NotificationManagerCompat.from(this).notify(9923, builder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("Stopping foreground execution");
        dismissNotification();
        // Checked first so the lock is released only while it is held.
        if(wakeLock.isHeld()) {
            wakeLock.release();
        }
        Timber.d("UploadService destroyed");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public final NotificationCompat.Builder createNotification(boolean progressDialogVisible){
        // The empty broadcast intent carries no action or component, so it gives the progress
        // notification a content intent that starts nothing.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NAMESPACE)
                .setWhen(notificationCreationTimeMillis)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_status_bar_logo))
                .setColor(ContextCompat.getColor(this, R.color.v2_primary_red))
                .setGroup(NAMESPACE);
        // Until the first byte count arrives the bar is indeterminate; ongoing keeps it from being
        // swiped away during the upload, while result notifications pass false.
        if (progressDialogVisible) {
            builder.setProgress(100, 0, true).setOngoing(true);
        } else {
            builder.setOngoing(false);
        }
        return builder;
    }

    public final void updateNotification(long aLong) {
        NotificationCompat.Builder builder = createNotification(true);
        // Example: a 9,000,000-byte video plus a 1,000,000-byte thumbnail gives videoSize
        // 10,000,000; after 2,500,000 bytes progress is 25, and once the thumbnail starts the
        // count continues from 9,000,000, showing 90.
        int progress = (int)(((aLong*1.0)/videoSize)*100.0);
        builder.setProgress(100, progress, false);
        // Reuses the foreground id 9921 so the progress bar replaces the foreground notification
        // in place.
        NotificationManagerCompat.from(this).notify(9921, builder.build());
    }

    public final void dismissNotification() {
        // Passing true also removes notification 9921 from the shade.
        stopForeground(true);
    }

    /**
     * Wraps a request body so every chunk written to the network is added to totalProgress and
     * emitted to the Flowable.
     */
    public static class CountingRequestBody extends RequestBody {

        public RequestBody delegate;

        /**
         * Incremented on each writeTo; every call keeps adding to the same static total rather
         * than restarting it.
         */
        public int numWriteToCalls = 0;
        public FlowableEmitter<Long> listener;
        public CountingSink countingSink;

        public CountingRequestBody(RequestBody delegate, FlowableEmitter e) {
            this.delegate = delegate;
            this.listener = e;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() {
            // -1 tells OkHttp the length is unknown.
            try {
                return delegate.contentLength();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            numWriteToCalls++;
            BufferedSink bufferedSink;
            // Each call wraps OkHttp's sink in a new CountingSink and buffers it, so the
            // delegate's writes reach the counter in chunks; the flush pushes the last buffered
            // bytes through before returning, or they would be neither counted nor sent.
            countingSink = new CountingSink(sink);
            bufferedSink = Okio.buffer(countingSink);
            delegate.writeTo(bufferedSink);
            bufferedSink.flush();
        }


        /**
         * An inner, non-static class so it can read numWriteToCalls and listener from its
         * enclosing body.
         */
        public final class CountingSink extends ForwardingSink {
            public CountingSink(Sink delegate) {
                super(delegate);
            }

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Bytes are counted after forwarding, so progress reflects data already handed to
                // the network sink.
                super.write(source, byteCount);
                Log.e("Write", String.valueOf(byteCount));
                // count from the first writeTo call onward
                if(numWriteToCalls>0) {
                    // onNext runs on the thread executing the request, which is the upload worker
                    // thread.
                    totalProgress += byteCount;
                    listener.onNext(totalProgress);
                }
            }
        }
    }
}
