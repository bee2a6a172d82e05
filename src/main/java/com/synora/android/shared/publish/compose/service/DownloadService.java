/*
 * Handles each start request on its own thread. download streams the URL into a sibling .part file
 * and broadcasts progress whenever the whole percentage changes. It then moves that file over the
 * target and reports completion. Any exception deletes the partial file and broadcasts a failure
 * message instead. Each thread calls stopSelf with its own startId, so the service stops only
 * after the thread of the most recent request finishes.
 */
package com.synora.android.shared.publish.compose.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synora.android.shared.util.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

/**
 * Downloads a post's video (extra "videoDownloadURL") to the device (extra "videoCacheLocation",
 * or Const.DEFAULT_VIDEO_FILE_LOCAL_PATH when it is missing) for the manual posting screens.
 * It reports through local broadcasts named after the package:
 * VIDEO_DOWNLOAD_PROGRESS ("progress", percent), VIDEO_DOWNLOAD_COMPLETE ("videoDownloadURL",
 * "videoCacheLocation" and, from Android 11, "video_uri_on_android_11") and VIDEO_DOWNLOAD_FAILED
 * ("message"). From Android 11 the shared storage can't be written, so the file goes to the app's
 * own Movies folder and its URI is sent along.
 */
public class DownloadService extends Service {

    public static final String EXTRA_URL = "videoDownloadURL";
    public static final String EXTRA_CACHE_LOCATION = "videoCacheLocation";
    public static final String EXTRA_VIDEO_URI = "video_uri_on_android_11";
    /**
     * Applies to connecting and to each read, so a transfer that stalls fails after a minute
     * without data instead of holding the thread.
     */
    private static final int TIMEOUT_MILLIS = 60 * 1000;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or one without extras gives nothing to fetch. START_NOT_STICKY keeps the
        // system from recreating the service after it is killed.
        if (intent == null || intent.getExtras() == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String url = intent.getStringExtra(EXTRA_URL);
        final String cacheLocation = intent.getStringExtra(EXTRA_CACHE_LOCATION);
        // Network I/O is not allowed on the main thread, so the whole download runs on this
        // worker.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, cacheLocation);
                // stopSelf(startId) has no effect if a later start request arrived, so overlapping
                // downloads keep the service alive until the newest one ends.
                stopSelf(startId);
            }
        }, "DownloadService").start();
        return START_NOT_STICKY;
    }

    public final void download(String url, String cacheLocation) {
        String location = cacheLocation != null ? cacheLocation : Const.DEFAULT_VIDEO_FILE_LOCAL_PATH;
        // Above Android 10 only the file name of the requested location is kept, placed in the
        // app's Movies directory. For example, a location ending in clip.mp4 becomes clip.mp4
        // inside that directory.
        boolean scopedStorage = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
        File target = scopedStorage ? new File(getAppMoviesDirectory(), new File(location).getName()) : new File(location);
        // A missing URL fails without touching the file system; the target path was computed but
        // nothing was created yet.
        if (url == null) {
            sendFailed("No video to download");
            return;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        // Writing to a .part file means an interrupted download never leaves a truncated file at
        // the target path that a reader could take for a complete video.
        File partFile = new File(target.getAbsolutePath() + ".part");
        try {
            File parent = target.getParentFile();
            // A failed mkdirs is not checked here; it surfaces when the FileOutputStream cannot be
            // opened, and the catch block handles it.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int status = connection.getResponseCode();
            // Any status outside 2xx, including redirects not followed, ends here. Nothing has
            // been written yet, so there is no .part file to clean up.
            if (status < 200 || status >= 300) {
                sendFailed("Failed to download video (HTTP " + status + ")");
                return;
            }
            // This is -1 when the server sends no length. Then no progress is broadcast at all,
            // and only the completion broadcast tells the receiver.
            long total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(partFile);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // Multiplying before dividing keeps whole percentages: 4,000,000 of 10,000,000
                    // bytes gives 40. Only changes are broadcast, so there is about one event per
                    // percent rather than one per 8 KB buffer.
                    int progress = (int) (done * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        sendProgress(progress);
                    }
                }
            }
            // Closing before the rename flushes the data and releases the file. Setting the field
            // to null makes the finally block skip it.
            out.close();
            out = null;
            // How renameTo behaves with an existing destination depends on the platform, so an old
            // video at the target is removed first.
            if (target.exists() && !target.delete()) {
                throw new IOException("Could not replace " + target);
            }
            if (!partFile.renameTo(target)) {
                throw new IOException("Could not move the video to " + target);
            }
            // Below Android 11 the receiver gets the absolute target path and no URI. From Android
            // 11 on it gets the location exactly as requested, plus a file URI for the copy in the
            // app directory.
            sendComplete(url, scopedStorage ? cacheLocation : target.getAbsolutePath(), scopedStorage ? Uri.fromFile(target) : null);
        } catch (IOException | RuntimeException e) {
            Timber.e(e, "Video download failed");
            partFile.delete();
            sendFailed("Failed to download video. Please ensure storage permission is granted and try again after some time.");
        } finally {
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public final File getAppMoviesDirectory() {
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        File directory = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        return directory != null ? directory : new File(getFilesDir(), Environment.DIRECTORY_MOVIES);
    }

    public final void sendProgress(int progress) {
        Intent intent = new Intent(getPackageName() + ".VIDEO_DOWNLOAD_PROGRESS");
        intent.putExtra("progress", progress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public final void sendComplete(String url, String cacheLocation, Uri videoUri) {
        Intent intent = new Intent(getPackageName() + ".VIDEO_DOWNLOAD_COMPLETE");
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_CACHE_LOCATION, cacheLocation);
        if (videoUri != null) {
            intent.putExtra(EXTRA_VIDEO_URI, videoUri);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public final void sendFailed(String message) {
        Intent intent = new Intent(getPackageName() + ".VIDEO_DOWNLOAD_FAILED");
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Close errors are ignored because the outcome has already been broadcast by then.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
