/*
 * Uploads a post's videos or documents, each with its thumbnail, from a foreground service.
 * onStartCommand reads the upload type and payload from intent extras and posts the notification.
 * It then starts a worker thread that runs one uploadFile overload and stops the service when that
 * returns. Each file and its thumbnail are PUT by OkHttp inside a Flowable; CountingRequestBody
 * feeds running byte totals through the static totalProgress. Throttled progress and the final or
 * failed result go to the callback that a bound client registers through LocalBinder. A partial
 * wake lock is held from onCreate until onDestroy.
 */
package com.synora.android.shared.publish.compose.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.annotations.SerializedName;
import com.synora.android.R;
import com.synora.android.shared.publish.core.helper.MediaHandler;
import com.synora.android.shared.publish.core.model.PostDocument;
import com.synora.android.shared.publish.core.model.PostDocumentMeta;
import com.synora.android.shared.publish.core.model.PostVideo;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.takeoff.vo.VideoVo;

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

public class TwitterThreadUploadService extends Service {

    /**
     * NAMESPACE is the notification channel id and group; EXECUTE_IN_FOREGROUND decides whether
     * onStartCommand posts the foreground notification.
     */
    public static String NAMESPACE = "com.synora.android";
    public final int PENDING_INTENT_REQUEST_CODE = 311;
    public static boolean EXECUTE_IN_FOREGROUND = true;
    public PowerManager.WakeLock wakeLock;
    /**
     * Used as the notification timestamp; each uploadFile loop resets it before every file.
     */
    public long notificationCreationTimeMillis = System.currentTimeMillis();
    /**
     * Set by a bound client through registerClient; the upload code calls it without a null check,
     * so it must be registered before an upload reaches a callback.
     */
    public TwitterThreadServiceCallBack serviceCallBack;
    /**
     * Despite their names, these count files whose file PUT and thumbnail PUT both succeeded;
     * onStartCommand resets them to 0 before each run.
     */
    public int totalVideosToUpload = 0;
    public int totalDocumentssToUpload = 0;
    public PublishPost post;
    /**
     * Running byte total shared by every CountingSink because it is static; each uploadFile resets
     * it to 0, so within a run it keeps growing across all files and both request bodies.
     */
    public static long totalProgress;
    public long videoSize = 0;
    public String title = "Publish Post";
    public String content = "Uploading post video";
    public UploadServiceType uploadServiceType;

    public void registerClient(TwitterThreadServiceCallBack serviceCallBack) {
        this.serviceCallBack = serviceCallBack;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TwitterThreadUploadService.class.getName());
        // Not reference-counted, so the single release in onDestroy frees it however many times
        // acquire was called.
        wakeLock.setReferenceCounted(false);
        // Acquire a wake-lock to prevent the system from entering sleep or standby while uploads are ongoing
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Gives a client in the same process the service object itself, e.g. so it can call
     * registerClient.
     */
    public class LocalBinder extends Binder {
        public TwitterThreadUploadService getServiceInstance() {
            return TwitterThreadUploadService.this;
        }
    }

    public final IBinder mBinder = new LocalBinder();

    @Override
    public int onStartCommand(Intent intent, int flags, int id) {

        List<PostVideo> postVideo = null;
        List<PostDocumentMeta> documentMeta = null;

        // With START_STICKY the system may restart the service with a null intent; such a start is
        // stopped at once and not rescheduled.
        if (intent == null) {
            stopSelf(id);
            return START_NOT_STICKY;
        }

        if(intent.getExtras() != null) {
            // COMPOSE_TYPE picks which extras are read. TWITTER_THREAD_POST reads the video list
            // and the post. DOCUMENT_POST reads the document metadata under signedDocumentUrl and
            // the post under publishPost.
            uploadServiceType = (UploadServiceType) intent.getExtras().getSerializable("COMPOSE_TYPE");

            switch (uploadServiceType) {
                case TWITTER_THREAD_POST:
                    postVideo = (List<PostVideo>) intent.getExtras().getSerializable("postVideo");
                    post = (PublishPost) intent.getExtras().getSerializable("twitterThreadPost");
                    content = "Uploading post video";
                    break;
                case DOCUMENT_POST:
                    documentMeta = (List<PostDocumentMeta>) intent.getExtras().getSerializable("signedDocumentUrl");
                    post = (PublishPost) intent.getExtras().getSerializable("publishPost");
                    content = "Uploading post document";
                    break;
            }
        }

        Timber.i(String.format(Locale.getDefault(),
                "Starting service with namespace: %s, upload pool size: %d, %ds idle thread keep alive time. Foreground execution is %s",
                NAMESPACE, 1, 0, (EXECUTE_IN_FOREGROUND ? "enabled" : "disabled")));

        // Put this service in foreground if requested. To dismiss the notification we'll have
        // to stop the service with stopForeground(true)
        if (EXECUTE_IN_FOREGROUND) {
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            // Prior to Oreo notification channels were not mandatory
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is created only if missing, so later starts reuse it.
                boolean channelExists = notificationManager.getNotificationChannel(NAMESPACE) != null;
                if (!channelExists) {
                    //noinspection ConstantConditions
                    notificationManager.createNotificationChannel(new NotificationChannel(
                            NAMESPACE,
                            "Twitter Thread Upload Service channel",
                            NotificationManager.IMPORTANCE_LOW));
                }
            }


            // A service started in foreground mode requires a notification, so create a basic
            // initial one showing an indeterminate progress bar.
            final Notification initialNotification = createNotification(true)
                    .setTicker("Upload in progress") // Status bar text on L and older
                    .build();

            // API 29 and up also passes the data-sync foreground type; id 9921 is the notification
            // that dismissNotification later removes.
            if (Build.VERSION.SDK_INT >= 29) {
                startForeground(9921, initialNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(9921, initialNotification);
            }
        }

        // Any type other than TWITTER_THREAD_POST takes the document branch.
        if(uploadServiceType == UploadServiceType.TWITTER_THREAD_POST) {
            totalVideosToUpload = 0;
            // postVideo is assigned inside the switch, so it is not effectively final and must be
            // copied before the anonymous Runnable can capture it; the same holds for the document
            // locals.
            List<PostVideo> finalPostVideos = postVideo;
            new Thread(new Runnable() {
                public void run() {
                    uploadFile(finalPostVideos);
                    // stopSelf runs only after uploadFile has processed every file, because each
                    // Flowable runs synchronously when subscribed; onDestroy then removes the
                    // notification and releases the wake lock.
                    stopSelf();
                }
            }).start();
        } else {
            totalDocumentssToUpload = 0;
            PublishPost finalPost = post;
            List<PostDocumentMeta> finalDocumentMeta = documentMeta;
            new Thread(new Runnable() {
                public void run() {
                    uploadFile(finalDocumentMeta, finalPost);
                    stopSelf();
                }
            }).start();
        }

        return START_STICKY;
    }

    public final void uploadFile(List<PostVideo> postVideos){
        totalProgress = 0;
        for (PostVideo postVideo : postVideos) {
            notificationCreationTimeMillis = System.currentTimeMillis();
            // A new client per file that allows plain-text connections besides modern TLS, with
            // 600-second (10 × 60) connect, read and write timeouts.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))
                    .connectTimeout(10 * 60, TimeUnit.SECONDS)
                    .readTimeout(10 * 60, TimeUnit.SECONDS)
                    .writeTimeout(10 * 60, TimeUnit.SECONDS)
                    .build();

            videoSize = postVideo.getSize();
            videoSize += MediaHandler.getFileSize("file://"+postVideo.getThumbnailHigh());
            // Nothing here runs until the Flowable is subscribed below. The video is PUT to its
            // compressed video URI, then the JPEG thumbnail to the small-thumbnail URI. Both
            // bodies share the emitter, so progress continues across them.
            Flowable<Long> uploadObserver = Flowable.create(emitter -> {

                CountingRequestBody countingRequestBody = new CountingRequestBody(RequestBody.create(MediaType.parse(postVideo.getMimeType()), new File(postVideo.getOriginalPath())), emitter);
                Request request = new Request.Builder().url(postVideo.getCompressedVideoUri())
                        .put(countingRequestBody).build();

                CountingRequestBody countingRequestBody2 = new CountingRequestBody(RequestBody.create(MediaType.parse("image/jpeg"), new File(postVideo.getThumbnailHigh())), emitter);
                Request request2 = new Request.Builder().url(postVideo.getThumbnailSmall())
                        .put(countingRequestBody2).build();

                try  {

                    // The thumbnail is sent only after the video succeeds. An unsuccessful
                    // response reports its message and skips the rest of this video, but the loop
                    // still moves on to the next one.
                    Response response = client.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        serviceCallBack.onFailedToUpload(response.message());
                        return;
                    }
                    response = client.newCall(request2).execute();
                    if (!response.isSuccessful()) {
                        serviceCallBack.onFailedToUpload(response.message());
                        return;
                    }
                    totalVideosToUpload++;

                    // Completion fires once the success count equals the list size, e.g. on the
                    // third success in a list of three; any failure keeps it from firing.
                    if(postVideos.size() == totalVideosToUpload){
                        serviceCallBack.onOperationCompleted(post);
                    }
                } catch (IOException e) {
                    serviceCallBack.onFailedToUpload("Upload failed. Please check your network and try again");
                    Timber.e(e);
                }
            }, BackpressureStrategy.LATEST);

            if (postVideos.size() != totalVideosToUpload) {
                totalProgress = totalVideosToUpload / (postVideos.size() - totalVideosToUpload);
                // Subscribing with no scheduler runs the body above on this worker thread, so the
                // loop waits for both PUTs. throttleLast passes on at most the latest byte total
                // every 100 ms, which onOperationProgress receives as an int.
                uploadObserver.throttleLast(100, TimeUnit.MILLISECONDS).subscribe(aLong -> serviceCallBack.onOperationProgress(aLong.intValue()));
            }
        }
    }

    /**
     * The parameter post shadows the field. Matching and the completion count read this.post's
     * document metadata, while the documents, the cleared metadata and the callback use the
     * parameter.
     */
    public final void uploadFile(List<PostDocumentMeta> postDocumentMetas, PublishPost post){
        totalProgress = 0;

        List<PostDocument> postDocumentList = new ArrayList<>();
        for (PostDocumentMeta postDocumentMeta : postDocumentMetas) {
            notificationCreationTimeMillis = System.currentTimeMillis();
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))
                    .connectTimeout(10 * 60, TimeUnit.SECONDS)
                    .readTimeout(10 * 60, TimeUnit.SECONDS)
                    .writeTimeout(10 * 60, TimeUnit.SECONDS)
                    .build();

            Flowable<Long> uploadObserver = Flowable.create(emitter -> {

                // The document is PUT with its getMime type from its local URI, then the PNG
                // thumbnail from its local thumbnail path.
                CountingRequestBody countingRequestBody = new CountingRequestBody(RequestBody.create(MediaType.parse(postDocumentMeta.getMime()), new File(postDocumentMeta.getLocalUri())), emitter);
                Request request = new Request.Builder().url(postDocumentMeta.getCompressedDocumentUri())
                        .put(countingRequestBody).build();

                CountingRequestBody countingRequestBody2 = new CountingRequestBody(RequestBody.create(MediaType.parse("image/png"), new File(postDocumentMeta.getLocalThumbnailPath())), emitter);
                Request request2 = new Request.Builder().url(postDocumentMeta.getCompressedThumbnailUri())
                        .put(countingRequestBody2).build();


                try  {

                    Response response = client.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        serviceCallBack.onFailedToUpload(response.message());
                        return;
                    }
                    response = client.newCall(request2).execute();
                    if (!response.isSuccessful()) {
                        serviceCallBack.onFailedToUpload(response.message());
                        return;
                    }

                    totalDocumentssToUpload++;

                    // Every entry of this.post whose local URI matches, ignoring case, adds one
                    // PostDocument, so duplicate entries add duplicate documents.
                    for (PostDocumentMeta postDocumentMeta1 : this.post.getDocumentMeta()) {
                        if(postDocumentMeta1.getLocalUri().equalsIgnoreCase(postDocumentMeta.getLocalUri())){
                            // Query strings are cut from the signed URIs, e.g. a.pdf?sig=1 becomes
                            // a.pdf; the single thumbnail URL fills the small, medium and high
                            // sizes.
                            PostDocument document = new PostDocument(postDocumentMeta.getCompressedDocumentUri().split("\\?")[0]);
                            document.setSize(postDocumentMeta.getSize());
                            document.setDocTitle(postDocumentMeta.getTitle());
                            document.setDocType(postDocumentMeta.getMimeType());

                            String thumbUrl = postDocumentMeta.getCompressedThumbnailUri().split("\\?")[0];
                            VideoVo.ThumbnailImage thumbnailImage = new VideoVo.ThumbnailImage();
                            thumbnailImage.setSmall(thumbUrl);
                            thumbnailImage.setMedium(thumbUrl);
                            thumbnailImage.setHigh(thumbUrl);
                            document.setThumbnailImage(thumbnailImage);
                            document.setDocumentMeta(postDocumentMeta);
                            postDocumentList.add(document);

                            Timber.e("Document Uploaded: %s", document.getDocUrl());
                            Timber.e("Document Thumbnail Image: %s", document.getThumbnailImage().getHigh());
                        }
                    }


                    // Completion compares against the size of this.post's metadata list, not the
                    // size of postDocumentMetas.
                    if(totalDocumentssToUpload == this.post.getDocumentMeta().size()){
                        post.setDocuments(postDocumentList);
                        post.setDocumentMeta(null);
                        serviceCallBack.onOperationCompleted(post);
                    }
                    Timber.e(response.toString());
                } catch (IOException e) {
                    // A network failure clears the signed URIs on every document and puts the
                    // metadata back on the post. It also marks the post unpublished and keeps only
                    // its current thread before reporting.
                    for (PostDocumentMeta documentMeta: postDocumentMetas){
                        documentMeta.setCompressedDocumentUri(null);
                        documentMeta.setCompressedThumbnailUri(null);
                    }
                    post.setDocumentMeta(postDocumentMetas);
                    post.setPublished(false);
                    ArrayList<PublishPost.PostThread> threads = new ArrayList<>();
                    threads.add(post.getCurrentThread());
                    post.setPostThreads(threads);
                    serviceCallBack.onFailedToUpload("Upload failed. Please check your network and try again");
                    Timber.e(e);
                }
            }, BackpressureStrategy.LATEST);

            // Progress maps the byte total to 25 plus half of it, e.g. a total of 40 reports 45.
            uploadObserver.throttleLast(100, TimeUnit.MILLISECONDS).subscribe(aLong -> serviceCallBack.onOperationProgress(25+(aLong.intValue()/2)));
            // A cleared URI means the IOException handler ran, so the remaining documents are
            // skipped; an unsuccessful HTTP response leaves the URI set and the loop continues.
            if (postDocumentMeta.getCompressedDocumentUri() == null) {
                break;
            }
        }
    }




    /**
     * Wraps a request body so that each chunk written to the network adds to totalProgress and is
     * emitted to the Flowable.
     */
    public static class CountingRequestBody extends RequestBody {

        public int numWriteToCalls = 0;
        public RequestBody delegate;
        public FlowableEmitter<Long> listener;
        public CountingSink countingSink;

        public CountingRequestBody(RequestBody delegate, FlowableEmitter listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() {
            // Returns -1 when the delegate cannot report its length, which OkHttp treats as an
            // unknown length.
            try {
                return delegate.contentLength();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The count lets CountingSink tell the first writeTo call apart from later ones.
            numWriteToCalls++;
            BufferedSink bufferedSink;
            countingSink = new CountingSink(sink);
            bufferedSink = Okio.buffer(countingSink);
            delegate.writeTo(bufferedSink);
            // Flushing pushes bytes still in the buffer through CountingSink before writeTo
            // returns, so they are both sent and counted.
            bufferedSink.flush();
        }

        public final class CountingSink extends ForwardingSink {

            public CountingSink(Sink delegate) {
                super(delegate);
            }

            @Override
            public void write(Buffer source, long byteCount) throws IOException {

                super.write(source, byteCount);
                // Bytes from a body's first writeTo call are forwarded but not counted or emitted;
                // only the second and later calls add to totalProgress.
                if (numWriteToCalls > 1) {
                    totalProgress += byteCount;
                    listener.onNext(totalProgress);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("Stopping foreground execution");

        // Removes the foreground notification before the wake lock is released.
        dismissNotification();
        // Release the wake-lock, if currently held
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        Timber.d("UploadService destroyed");
    }

    public final NotificationCompat.Builder createNotification(boolean allowProgressBar) {
        // no-op content intent
        final PendingIntent noOpIntent = PendingIntent.getBroadcast(this, 0, new Intent(),
                PendingIntent.FLAG_IMMUTABLE);

        // Posts to the NAMESPACE channel created in onStartCommand, using the current title and
        // content text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NAMESPACE)
                .setWhen(notificationCreationTimeMillis)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(noOpIntent)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.celeb_upload))
                .setColor(ContextCompat.getColor(this, R.color.v2_primary_red))
                .setGroup(NAMESPACE);

        if (allowProgressBar) {
            // With a progress bar the notification shows an indeterminate bar and is ongoing, so
            // it cannot be swiped away; without one it is dismissible.
            builder.setProgress(100, 0, true).setOngoing(true);
        } else {
            builder.setOngoing(false);
        }

        return builder;
    }

    public final void dismissNotification() {
        // Passing true also removes the notification posted by startForeground.
        stopForeground(true);
    }

    /**
     * Results are called from the upload worker thread, while progress arrives from the thread
     * that throttleLast emits on.
     */
    public interface  TwitterThreadServiceCallBack{
        void onOperationProgress(int progress);
        void onOperationCompleted(PublishPost post);
        void onFailedToUpload(String error);
    }

    /**
     * The SerializedName values apply only to Gson JSON; the intent carries the enum through Java
     * serialization by its constant name.
     */
    public enum UploadServiceType {

        @SerializedName("twitterThreadPost")
        TWITTER_THREAD_POST,

        @SerializedName("documentPost")
        DOCUMENT_POST;

    }


}
