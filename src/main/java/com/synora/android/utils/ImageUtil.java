/*
 * Every cropper builds a new ARGB bitmap, draws the mask shape opaque, then draws the source with
 * SRC_IN so only pixels inside the shape survive. The two public ratio croppers both go through
 * getCroppedRoundedImage, differing only in ratio and corners. A null bitmap gives null, and a
 * bitmap that already fits is returned as it is by the down-scale.
 */
package com.synora.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The older version's bitmap helpers: centre crops to a fixed aspect ratio with rounded corners
 * (radius in dp), and a down-scale that keeps the aspect ratio.
 */
public class ImageUtil {

  public static Bitmap getCropped2x1RoundedImage(Bitmap bitmap, int radiusDp, Context context) {
    return getCroppedRoundedImage(bitmap, 2f, radiusDp, context, true);
  }

  /**
   * Only the top two corners are rounded; the bottom edge stays square.
   */
  public static Bitmap getCropped3x1TopRoundedImage(Bitmap bitmap, int radiusDp, Context context) {
    return getCroppedRoundedImage(bitmap, 3f, radiusDp, context, false);
  }

  public static Bitmap downScaleKeepingAspectRatio(Bitmap bitmap, int maxWidth, int maxHeight) {
    if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
      return bitmap;
    }
    // The tighter of the two limits wins: 1000x500 into 400x400 gives min(0.4, 0.8) = 0.4, so
    // 400x200.
    float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
    // At least one pixel per side, since createScaledBitmap rejects a zero size.
    int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
    int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
    return Bitmap.createScaledBitmap(bitmap, width, height, true);
  }

  /**
   * The largest centred circle of the bitmap, with the corners outside it transparent.
   */
  public static Bitmap getCircularCroppedBitmap(Bitmap bitmap) {
    if (bitmap == null) {
      return null;
    }
    int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
    int left = (bitmap.getWidth() - size) / 2;
    int top = (bitmap.getHeight() - size) / 2;

    Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
    // The circle must be drawn before this mode is set; otherwise nothing is opaque for SRC_IN to
    // keep.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
    return output;
  }

  private static Bitmap getCroppedRoundedImage(Bitmap bitmap, float ratio, int radiusDp, Context context, boolean allCorners) {
    if (bitmap == null) {
      return null;
    }
    int width = bitmap.getWidth();
    // Keeps the full width when the height allows: 900x600 at 2:1 gives 900x450 with top 75, while
    // 600x200 gives height 300, too tall, so 400x200 with left 100.
    int height = Math.round(width / ratio);
    if (height > bitmap.getHeight()) {
      height = bitmap.getHeight();
      width = Math.round(height * ratio);
    }
    int left = (bitmap.getWidth() - width) / 2;
    int top = (bitmap.getHeight() - height) / 2;
    // The radius is given in dp, so it is scaled by the screen density into pixels.
    float radius = radiusDp * context.getResources().getDisplayMetrics().density;

    Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF rect = new RectF(0, 0, width, height);
    Path path = new Path();
    if (allCorners) {
      path.addRoundRect(rect, radius, radius, Path.Direction.CW);
    } else {
      // The radii come as x,y pairs for the top-left, top-right, bottom-right and bottom-left
      // corners, so the last four zeros leave the bottom corners square.
      path.addRoundRect(rect, new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, Path.Direction.CW);
    }
    canvas.drawPath(path, paint);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, new Rect(left, top, left + width, top + height), new Rect(0, 0, width, height), paint);
    return output;
  }
}
