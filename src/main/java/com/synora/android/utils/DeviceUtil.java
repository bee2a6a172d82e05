package com.synora.android.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.synora.android.shared.app.Synora;

/**
 * The older version's device helper: pixel and dp conversions and the screen size. All but
 * convertPixelsToDp are the live helper's.
 */
public class DeviceUtil {

  public static int getScreenWidth() {
    return com.synora.android.shared.utils.DeviceUtil.getScreenWidth();
  }

  public static int getScreenHeight() {
    return com.synora.android.shared.utils.DeviceUtil.getScreenHeight();
  }

  public static int convertDpToPixel(float dp) {
    return com.synora.android.shared.utils.DeviceUtil.convertDpToPixel(dp);
  }

  public static int convertSpToPixel(float sp) {
    return com.synora.android.shared.utils.DeviceUtil.convertSpToPixel(sp);
  }

  // Pixels to dp: the inverse of convertDpToPixel, without truncation.
  public static float convertPixelsToDp(float px) {
    Resources resources = Synora.getInstance().getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    return px / (metrics.densityDpi / 160f);
  }
}
