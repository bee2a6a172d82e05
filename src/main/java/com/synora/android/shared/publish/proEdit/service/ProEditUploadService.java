/*
 * Runs as a started and bound Android service that uploads a list of pro-edit videos, each with
 * its thumbnail, by HTTP PUT on a background thread. onStartCommand reads the videos and platforms
 * from the intent extras, moves the service to the foreground with a low-importance notification,
 * then starts a thread that uploads and calls stopSelf. Bound clients reach the instance through
 * LocalBinder and must call registerClient before uploading starts, because every progress,
 * failure and completion report goes to that one callback. Progress is a byte count in the static
 * totalProgress, fed by CountingRequestBody through an RxJava Flowable. A partial wake lock is
 * held from onCreate until onDestroy.
 */
package com.synora.android.shared.publish.proEdit.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.synora.android.R;
import com.synora.android.shared.publish.core.helper.MediaHandler;
import com.synora.android.shared.publish.core.model.PostVideo;
import com.synora.android.shared.publish.proEdit.model.ProEditPlatform;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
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

public class ProEditUploadService extends Service {
    public static String NAMESPACE = "com.synora.android";
    /**
     * When true, onStartCommand creates the channel, builds the notification and calls
     * startForeground.
     */
    public static boolean EXECUTE_IN_FOREGROUND = true;
    /**
     * Static running byte count shared by every CountingRequestBody; uploadFile resets it and
     * seeds it again before each video.
     */
    public static long totalProgress = 0;

    public PowerManager.WakeLock wakeLock;
    public final int PENDING_INTENT_REQUEST_CODE = 311;
    /**
     * Passed to setWhen in createNotification; uploadFile refreshes it at the start of each video.
     */
    public long notificationCreationTimeMillis = System.currentTimeMillis();

    public ProEditServiceCallBack serviceCallBack;
    public ArrayList<ProEditPlatform> proEditPlatforms;


    /**
     * Count of videos whose video and thumbnail PUTs both succeeded; reset in onStartCommand and
     * compared with the list size to detect completion.
     */
    public int totalVideosToUpload = 0;

    public interface ProEditServiceCallBack{
        void onFailedToUpload(String errorMessage);
        void onOperationProgress(int progress);
        void onOperationCompleted(List<PostVideo> postVideo, ArrayList<ProEditPlatform> proEditPlatforms);
    }

    /**
     * Keeps a single callback; a later registration replaces the earlier one.
     */
    public void registerClient(ProEditServiceCallBack callback) {
        serviceCallBack = callback;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        wakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ProEditUploadService.class.getName());
        // Not reference counted, so the one release in onDestroy frees the lock however many times
        // it was acquired.
        wakeLock.setReferenceCounted(false);

        if (!wakeLock.isHeld()) wakeLock.acquire();
    }

    // This is the object that receives interactions from clients.
    public final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public ProEditUploadService getServiceInstance() {
            return ProEditUploadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public long videoSize = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        List<PostVideo> postVideos = null;
        // Without extras, as when the system restarts a sticky service with a null intent, the
        // videos stay null and the worker thread only stops the service.
        if (intent != null && intent.getExtras() != null) {
            postVideos = (List<PostVideo>) intent.getExtras().getSerializable("postVideo");
            proEditPlatforms = (ArrayList<ProEditPlatform>) intent.getExtras().getSerializable("proEditPlatforms");
        }

        // Effectively final copy so the anonymous Runnable can capture it.
        List<PostVideo> finalPostVideos = postVideos;

        Timber.i(String.format(Locale.getDefault(),
                "Starting service with namespace: %s, upload pool size: %d, %ds idle thread keep alive time. Foreground execution is %s",
                NAMESPACE, 1, 0,
                EXECUTE_IN_FOREGROUND ? "enabled" : "disabled"));

        // On start, run this service in the foreground with a notification
        if (EXECUTE_IN_FOREGROUND) {
            // A notification channel is needed for devices running Android O
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The channel is created only once; later starts find it by the NAMESPACE id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(NAMESPACE) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(NAMESPACE, "Pro Edit Upload Service channel", NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // Create then show the notification, then start this service in foreground
            final Notification notification = createNotification(true)
                    .setTicker("Upload in porgress")
                    .build();
            // From Android Q on, the data-sync foreground type is passed along with the same
            // notification id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(9921, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(9921, notification);
            }
        }

        // Upload on a separate thread and stop the service once done
        totalVideosToUpload = 0;
        // Network calls cannot run on the main thread, where onStartCommand is called; stopSelf
        // follows uploadFile whether or not uploads succeeded, and once no client is bound
        // onDestroy removes the notification and releases the lock.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (finalPostVideos != null) uploadFile(finalPostVideos);
                stopSelf();
            }
        }).start();
        // START_STICKY asks the system to restart the service if its process is killed; such a
        // restart may deliver a null intent, handled above.
        return START_STICKY;
    }

    /**
     * Uploads videos one at a time on the calling thread: each pass builds a Flowable whose body
     * runs when subscribed, and since no scheduler is given, subscribe returns only after the
     * video PUT and then the thumbnail PUT finish. A failed response is reported through
     * onFailedToUpload and the loop moves on without counting that video, so completion is
     * signalled only if every video succeeds.
     */
    public final void uploadFile(List<PostVideo> postVideos) {
        totalProgress = 0;
        for (PostVideo postVideo : postVideos) {
            notificationCreationTimeMillis = System.currentTimeMillis();
            // A new client per video, with 600-second connect, read and write timeouts for large
            // files, allowing modern TLS or cleartext connections.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))
                    .connectTimeout(600, TimeUnit.SECONDS)
                    .readTimeout(600, TimeUnit.SECONDS)
                    .writeTimeout(600, TimeUnit.SECONDS).build();

            videoSize = postVideo.getSize() + MediaHandler.getFileSize("file://" + postVideo.getThumbnailHigh());

            Flowable<Long> flowable = Flowable.create(flowableEmitter -> {
                // Both bodies share one emitter, so byte counts from the video and then the
                // thumbnail feed the same progress stream.
                CountingRequestBody mCountingRequestBody = new CountingRequestBody(RequestBody.create(MediaType.parse(postVideo.getMimeType()), new File(postVideo.getOriginalPath())), flowableEmitter);
                Request request = new Request.Builder()
                        .url(postVideo.getCompressedVideoUri())
                        .put(mCountingRequestBody)
                        .build();

                CountingRequestBody mCountingThumb = new CountingRequestBody(RequestBody.create(MediaType.parse("image/jpeg"), new File(postVideo.getThumbnailHigh())), flowableEmitter);
                // The high-resolution thumbnail file is PUT to the URL held in thumbnailSmall.
                Request requestThumb = new Request.Builder()
                        .url(postVideo.getThumbnailSmall())
                        .put(mCountingThumb)
                        .build();

                try {
                    Response response = client.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        serviceCallBack.onFailedToUpload(response.message());
                        return;
                    }

                    // The thumbnail is sent only after the video request succeeds.
                    Response responseThumb = client.newCall(requestThumb).execute();

                    if (!responseThumb.isSuccessful()) {
                        serviceCallBack.onFailedToUpload(responseThumb.message());
                        return;
                    }

                    // Counted only after both PUTs succeed; onOperationCompleted fires once, when
                    // the count reaches the list size, with the full list and the platforms read
                    // from the intent.
                    totalVideosToUpload++;
                    if (postVideos.size() == totalVideosToUpload) {
                        // All videos have been uploaded
                        serviceCallBack.onOperationCompleted(postVideos, proEditPlatforms);
                    }

                } catch (IOException e) {
                    // IOException covers connection and timeout failures; each of them reports
                    // this same fixed message.
                    serviceCallBack.onFailedToUpload("Upload failed. Please check your network and try again");
                    Timber.e(e);
                }
            }, BackpressureStrategy.LATEST);

            // The counter only grows inside a subscription, so on each pass it is below the list
            // size here and every video gets subscribed.
            if (postVideos.size() != totalVideosToUpload) {
                // Seeds this video's byte count by integer division: with 3 videos and none done
                // it is 0 / 3 = 0; with 1 done it is 1 / 2 = 0.
                totalProgress = totalVideosToUpload / (postVideos.size() - totalVideosToUpload);
                // throttleLast passes on at most the newest count per 100 ms window, and
                // BackpressureStrategy.LATEST keeps only the latest unconsumed value.
                flowable.throttleLast(100, TimeUnit.MILLISECONDS)
                        .subscribe(size -> {
                            // The callback receives the byte total truncated to an int, not a
                            // percentage.
                            serviceCallBack.onOperationProgress(size.intValue());
                        });
            }
        }
    }
    /**
     * Wraps a request body so each byte OkHttp writes is added to the static totalProgress and
     * emitted to the Flowable emitter, while content type, length and bytes come from the
     * delegate.
     */
    public static class CountingRequestBody extends RequestBody {

        public RequestBody delegate;
        public FlowableEmitter<Long> listener;
        public CountingSink countingSink;
        /**
         * Incremented at the start of every writeTo call, before the counting sink exists, so it
         * is at least 1 whenever CountingSink writes.
         */
        public int numWriteToCalls = 0;

        public CountingRequestBody(RequestBody delegate, FlowableEmitter<Long> listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() {
            try {
                return delegate.contentLength();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // -1 tells OkHttp the length is unknown; returned when the delegate throws.
            return -1;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            numWriteToCalls++;
            // A new counting sink per call wraps OkHttp's sink, and the delegate's bytes pass
            // through a buffer into it.
            countingSink = new CountingSink(sink);
            BufferedSink bufferedSink = Okio.buffer(countingSink);

            delegate.writeTo(bufferedSink);
            // Flushing pushes the last buffered bytes through the counting sink into OkHttp's
            // sink; without it the tail of the body could stay in the local buffer, neither sent
            // nor counted.
            bufferedSink.flush();
        }

        public final class CountingSink extends ForwardingSink {
            public CountingSink(Sink delegate) {
                super(delegate);
            }

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Bytes are forwarded first, so a write that throws is not counted.
                super.write(source, byteCount);

                // Count bytes once writeTo has been called
                if (numWriteToCalls > 0) {
                    totalProgress += byteCount;
                    // Emits the cumulative total, e.g. 8192 after two 4096-byte writes starting
                    // from 0.
                    listener.onNext(totalProgress);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("Stopping foreground execution");
        // stopForeground(true) also removes the notification posted by startForeground.
        dismissNotification();
        if (wakeLock.isHeld()) wakeLock.release();

        Timber.d("UploadService destroyed");
    }

    public final NotificationCompat.Builder createNotification(boolean ongoing) {
        // Tapping the notification sends a broadcast of an empty Intent; FLAG_IMMUTABLE is
        // required for PendingIntents from Android S on.
        PendingIntent nullPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);

        // title and content are instance fields declared below; they are initialized at
        // construction, so they are set before this runs.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, ProEditUploadService.NAMESPACE)
                .setWhen(notificationCreationTimeMillis)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(nullPendingIntent)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_large))
                .setColor(ContextCompat.getColor(this, R.color.v2_primary_red))
                .setGroup(ProEditUploadService.NAMESPACE);

        if (ongoing) {
            // Ongoing notifications show an indeterminate bar (max 100, progress 0) and cannot be
            // swiped away.
            builder.setProgress(100, 0, true)
                    .setOngoing(true);
        } else {
            builder.setOngoing(false);
        }

        return builder;
    }

    public final void dismissNotification() {
        stopForeground(true);
    }

    public String title = "Publish Post";
    public String content = "Uploading post video";
}
