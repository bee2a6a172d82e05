/*
 * Draws an opaque rounded rectangle the size of the bitmap, then the bitmap over it with SRC_IN,
 * so the corners outside the rectangle stay transparent; null gives null.
 */
package com.synora.android.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The older version's helper for drawing a bitmap with rounded corners (radius in pixels).
 */
public class RoundedImageUtil {

  public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
    if (bitmap == null) {
      return null;
    }
    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
    // The mode applies only to this second draw; the mask above was drawn plainly.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect, rect, paint);
    return output;
  }
}
