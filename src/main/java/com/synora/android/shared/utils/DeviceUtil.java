/*
 * Reads screen size, density, layout direction and status bar height from the application's
 * resources and default display, and counts calendar days between dates. The dp and sp conversions
 * truncate to whole pixels. isRTLSupported is fixed at true, so isLTRLayout(Context) depends only
 * on the configured layout direction.
 */
package com.synora.android.shared.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

import com.synora.android.shared.app.Synora;

import java.util.Calendar;
import java.util.Date;

public class DeviceUtil {

  // Renvoie la résolution de l'écran
  public static int getScreenWidth() {
    Display display = ((WindowManager)Synora.getInstance().getSystemService(
        Context.WINDOW_SERVICE)).getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    return size.x;
  }

  public static int getScreenHeight() {
    Display display = ((WindowManager)Synora.getInstance().getSystemService(
        Context.WINDOW_SERVICE)).getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    return size.y;
  }

  public static boolean isRTLSupported() {
    return true;
  }

  // Détermine si le device est une tablette ou non
  public static boolean isTablet() {
    // 4 is the value of Configuration.SCREENLAYOUT_SIZE_XLARGE, so large and xlarge screens both
    // count as tablets.
    boolean xlarge = ((Synora.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
        == 4);
    boolean large = ((Synora.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
        == Configuration.SCREENLAYOUT_SIZE_LARGE);
    return (xlarge || large);
  }

  // Convertit les dp en pixel
  public static int convertDpToPixel(float dp) {
    Resources resources = Synora.getInstance().getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // densityDpi over 160 gives the scale and the cast truncates: 24dp at 420 dpi is 63px, while
    // 1dp there is 2.625, giving 2.
    float px = dp * (metrics.densityDpi / 160f);
    return (int)px;
  }

  public static int convertSpToPixel(float sp) {
    Resources resources = Synora.getInstance().getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // scaledDensity includes the user's font scale, so the result grows with larger system text.
    float px = sp * (metrics.scaledDensity);

    return (int)px;
  }

  public static boolean isLTRLayout(View v) {
    return (ViewCompat.getLayoutDirection(v) == ViewCompat.LAYOUT_DIRECTION_LTR);
  }

  public static boolean isLTRLayout(Context ctx) {
    return !isRTLSupported() || ctx.getResources()
        .getConfiguration()
        .getLayoutDirection() != View.LAYOUT_DIRECTION_RTL;
  }

  public static int daysBetween(Date d1, Date d2) {
    Calendar c1 = toCalendar(d1);
    Calendar c2 = toCalendar(d2);

    Calendar cal1 = (Calendar)c1.clone();
    Calendar cal2 = (Calendar)c2.clone();

    if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
      // Within one year the answer is the gap in day of year, in either argument order, and time
      // of day is ignored.
      return Math.abs(cal1.get(Calendar.DAY_OF_YEAR) - cal2.get(Calendar.DAY_OF_YEAR));
    }

    // swap them if necessary
    if (cal2.get(Calendar.YEAR) > cal1.get(Calendar.YEAR)) {
      Calendar tmp = cal1;
      cal1 = cal2;
      cal2 = tmp;
    }

    // cal1 is now the later date, and its day of year is kept before it is moved back.
    int day = cal1.get(Calendar.DAY_OF_YEAR);

    int maxDay = 0;
    // Sums the length of every year from cal2's year up to the one before cal1's. Example: the
    // second day of a year against the last day of a preceding 365-day year gives maxDay 365, then
    // 365 - 365 + 2 = 2.
    while (cal1.get(Calendar.YEAR) > cal2.get(Calendar.YEAR)) {
      cal1.add(Calendar.YEAR, -1);
      maxDay += cal1.getActualMaximum(Calendar.DAY_OF_YEAR);
    }

    int dayDiff = maxDay - cal2.get(Calendar.DAY_OF_YEAR);

    return dayDiff + day;
  }

  public static Calendar toCalendar(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    return cal;
  }

  public static double getScreenSize() {
    Display display = ((WindowManager)Synora.getInstance().getSystemService(
        Context.WINDOW_SERVICE)).getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    DisplayMetrics dm = new DisplayMetrics();
    display.getMetrics(dm);

    double x = 0, y = 0;
    int widthPixels = size.x;
    int heightPixels = size.y;

    x = (double) widthPixels / dm.xdpi;
    y = (double) heightPixels / dm.ydpi;

    // Diagonal in inches from pixel size over physical dpi: 1080 by 1920 pixels at 400 dpi gives
    // 2.7 and 4.8 inches, about 5.5 diagonal.
    return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
  }

  public static int getStatusBarHeight(Context context) {
    int result = 0;
    final float DEFAULT_HEIGHT = 24.0f;
    int defaultHeight = convertDpToPixel(DEFAULT_HEIGHT);
    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

    // Identifier 0 means the system dimension was not found, so 24dp converted to pixels is used
    // instead.
    if (resourceId > 0) {
      result = context.getResources().getDimensionPixelSize(resourceId);
    } else {
      result = defaultHeight;
    }
    return result;
  }
}
