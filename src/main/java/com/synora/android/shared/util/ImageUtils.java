package com.synora.android.shared.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.synora.android.shared.app.Synora;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * Keeps images of posts as JPEG files named after an image guid (or any name the caller picks),
 * so that a post's image is downloaded once and can be shared or handed to another app as a file.
 * The files live in the app's own Pictures folder, which needs no storage permission.
 */
public class ImageUtils {

    private static final String JPEG_EXTENSION = ".jpg";

    private static File getImageDirectory(Context context) {
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (directory == null) {
            directory = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    private static File getImageFile(Context context, String name) {
        return new File(getImageDirectory(context), name + JPEG_EXTENSION);
    }

    /**
     * The path of the stored file for this name, or an empty string when none is stored.
     */
    public static String getFileNameIfExist(String name) {
        if (name == null) {
            return "";
        }
        File file = getImageFile(Synora.getInstance(), name);
        return file.exists() ? file.getAbsolutePath() : "";
    }

    /**
     * A file:// URI string of the stored file for this guid, or null when none is stored, so that
     * callers fall back to the remote URL.
     */
    public static String getImageUriString(String guid) {
        String path = getFileNameIfExist(guid);
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        return Uri.fromFile(new File(path)).toString();
    }

    public static String getImageUriString(Context context, String guid) {
        return getImageUriString(guid);
    }

    /**
     * The stored JPEG of this name decoded at its full size, or null when none is stored.
     */
    public static Bitmap getBitmapBigFromStorage(Context context, String name) {
        if (name == null) {
            return null;
        }
        File file = getImageFile(context, name);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /**
     * Writes the bitmap as a JPEG under the name and returns the file's path, or null when it
     * could not be written.
     */
    public static String saveBitmapAsJpegInStorage(Bitmap bitmap, String name) {
        File file = writeJpeg(Synora.getInstance(), bitmap, name);
        return file != null ? file.getAbsolutePath() : null;
    }

    /**
     * As saveBitmapAsJpegInStorage, returning the file's URI (null when it could not be written).
     */
    public static Uri saveBitmapAsJpegInStorageUri(Bitmap bitmap, String name) {
        File file = writeJpeg(Synora.getInstance(), bitmap, name);
        return file != null ? Uri.fromFile(file) : null;
    }

    /**
     * Writes the bitmap as a JPEG under the name and returns its URI (null when it could not be
     * written).
     */
    public static Uri getImageUri(Context context, Bitmap bitmap, String name) {
        File file = writeJpeg(context != null ? context : Synora.getInstance(), bitmap, name);
        return file != null ? Uri.fromFile(file) : null;
    }

    /**
     * The file path behind a file:// URI, or the DATA column of a content:// URI of the media
     * store. Null when the URI is null or holds no path.
     */
    public static String getPath(Uri uri, Activity activity) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            Timber.e(e, "Could not resolve the path of %s", uri);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static File writeJpeg(Context context, Bitmap bitmap, String name) {
        if (bitmap == null || name == null) {
            return null;
        }
        File file = getImageFile(context, name);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file;
        } catch (IOException e) {
            Timber.e(e, "Could not save image %s", name);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The largest power of two that, dividing the decoded bounds in options, keeps both sides no
     * smaller than the requested size.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes a drawable resource scaled down by a power of two, so that it is no smaller than
     * the requested size and no larger than it needs to be.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * A new file name for a photo taken with the camera: "IMG_" and the current time, as a JPEG.
     */
    public static String getImageName() {
        return "IMG_" + System.currentTimeMillis() + JPEG_EXTENSION;
    }

    /**
     * Decodes the image behind a content or file uri, scaled down by a power of two so that
     * neither side is much larger than the screen; null when it can't be read.
     */
    public static Bitmap decodeSampledBitmapFromFile(Context context, Uri uri) {
        int reqWidth = context.getResources().getDisplayMetrics().widthPixels;
        int reqHeight = context.getResources().getDisplayMetrics().heightPixels;
        ContentResolver resolver = context.getContentResolver();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            java.io.InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            Timber.e(e, "Could not decode %s", uri);
            return null;
        }
    }
}
