/*
 * Does all its work in onCreate without a layout: it reads the extras, runs crop, sets the result
 * and finishes at once. crop decodes the whole source, cuts the largest centred rectangle of the
 * ratio asked for, scales it down only when it exceeds the bounds, and writes the JPEG.
 */
package com.synora.android.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The older version's crop screen: takes the picture at the intent's data URI, cuts the centred
 * part of the aspect ratio asked for ("aspectX" by "aspectY"), scales it down to at most "maxX" by
 * "maxY" and writes it as a JPEG to the "output" URI. Answers RESULT_OK when the file is written,
 * RESULT_CANCELED otherwise.
 */
public class CropImage extends Activity {

    private static final String TAG = "CropImage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getData();
        Uri output = intent.getParcelableExtra("output");
        // A missing extra reads as 0. A zero aspect keeps the whole picture, and a zero bound
        // skips scaling.
        int aspectX = intent.getIntExtra("aspectX", 0);
        int aspectY = intent.getIntExtra("aspectY", 0);
        int maxX = intent.getIntExtra("maxX", 0);
        int maxY = intent.getIntExtra("maxY", 0);
        setResult(crop(source, output, aspectX, aspectY, maxX, maxY) ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    private boolean crop(Uri source, Uri output, int aspectX, int aspectY, int maxX, int maxY) {
        if (source == null || output == null) {
            return false;
        }
        try {
            Bitmap bitmap;
            InputStream in = getContentResolver().openInputStream(source);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                // openInputStream may give null, so the stream is closed only if one was opened.
                if (in != null) {
                    in.close();
                }
            }
            // decodeStream gives null when the data is not an image it can read.
            if (bitmap == null) {
                return false;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (aspectX > 0 && aspectY > 0) {
                // Example: a 400x300 picture with aspect 1:1 gives 400 > 300, so width becomes
                // 300. The crop is 300x300, starting 50 pixels in from the left.
                if (width * aspectY > height * aspectX) {
                    width = height * aspectX / aspectY;
                } else {
                    height = width * aspectY / aspectX;
                }
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            // Example: a 300x300 crop with bounds 200x100 gives scale min(0.667, 0.333) = 0.333,
            // so the result is 100x100. A crop already within the bounds is never enlarged.
            if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
                float scale = Math.min((float) maxX / width, (float) maxY / height);
                cropped = Bitmap.createScaledBitmap(cropped, Math.round(width * scale), Math.round(height * scale), true);
            }
            OutputStream out = getContentResolver().openOutputStream(output);
            try {
                // The JPEG quality is 90. If compress returns false, the activity answers
                // RESULT_CANCELED.
                return cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not crop " + source, e);
            return false;
        }
    }
}
