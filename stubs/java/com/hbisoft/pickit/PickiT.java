// Stand-in for PickiT (com.hbisoft.pickit), which Maven Central does not serve. Own code written
// from this app's caller; only the members it uses.
package com.hbisoft.pickit;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked Uri into a file path. A file Uri gives its own path. A content Uri is copied on
 * a background thread into a file under the cache directory, whose path is then reported. All
 * callbacks run on the main thread.
 */
public class PickiT {

    private static final String DRIVE_AUTHORITY_PREFIX = "com.google.android.apps.docs";

    private final Context context;
    private final PickiTCallbacks callbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The activity is not needed to resolve paths here. */
    public PickiT(Context context, PickiTCallbacks listener, Activity activity) {
        this.context = context;
        this.callbacks = listener;
    }

    public void getPath(Uri uri, int APILevel) {
        if (uri == null) {
            callbacks.PickiTonCompleteListener(null, false, false, false, "Uri is null");
            return;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            callbacks.PickiTonCompleteListener(uri.getPath(), false, false, true, "");
            return;
        }
        final boolean driveFile = uri.getAuthority() != null && uri.getAuthority().startsWith(DRIVE_AUTHORITY_PREFIX);
        callbacks.PickiTonUriReturned();
        callbacks.PickiTonStartListener();
        new Thread(() -> copyToCache(uri, driveFile), "PickiT-copy").start();
    }

    private void copyToCache(Uri uri, boolean driveFile) {
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        long size = -1;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (nameIndex >= 0) {
                    name = cursor.getString(nameIndex);
                }
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                    size = cursor.getLong(sizeIndex);
                }
            }
        } catch (RuntimeException e) {
            // No metadata: fall back to the last path segment and an unknown size.
        }
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "picked_file";
        }
        File folder = new File(context.getCacheDir(), "Temp");
        folder.mkdirs();
        File target = new File(folder, name);

        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            long copied = 0;
            int lastProgress = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                copied += read;
                if (size > 0) {
                    int progress = (int) (copied * 100 / size);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        mainHandler.post(() -> callbacks.PickiTonProgressUpdate(progress));
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            target.delete();
            String reason = e.getMessage() == null ? e.toString() : e.getMessage();
            mainHandler.post(() -> callbacks.PickiTonCompleteListener(null, driveFile, !driveFile, false, reason));
            return;
        }
        String path = target.getAbsolutePath();
        mainHandler.post(() -> callbacks.PickiTonCompleteListener(path, driveFile, !driveFile, true, ""));
    }
}
