/*
 * Resizes the compound drawables of a TextView to one target size, the same way the 50-default
 * variant does, but with 80 as the fallback for a zero size. The constructor reads the size from
 * the JuCompoundTextView styleable, defaulting to 100, then routes the existing drawables through
 * the overridden setCompoundDrawables. That override calls scaleDrawable for each non-null
 * drawable and hands the results to TextView.
 */
package com.synora.android.v1.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;

public class JuCompoundTextView80 extends TextView {

  public int mScaleResize = 80;

  public JuCompoundTextView80(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.style.TextAppearance_Widget_TextView);
  }

  public JuCompoundTextView80(
      final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray a =
        getContext()
            .getTheme()
            .obtainStyledAttributes(attrs, R.styleable.JuCompoundTextView, defStyleAttr, 0);
    try {
      // Reads the styleable's first attribute, with 100 when the attribute is absent; any failure
      // is reported to Crashlytics and the field keeps its previous value.
      mScaleResize = a.getInteger(0, 100);
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    } finally {
      a.recycle();
    }
    Drawable[] drawables = getCompoundDrawables();
    // Passes the XML-inflated drawables through the override so they get the size just read.
    setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
  }

  @Override
  public void setCompoundDrawables(
      final Drawable left, final Drawable top, final Drawable right, final Drawable bottom) {
    Drawable drawableLeft = left;
    Drawable drawableTop = top;
    Drawable drawableRight = right;
    Drawable drawableBottom = bottom;

    // A zero size is stored back as 80 before any scaling.
    if (mScaleResize == 0) mScaleResize = 80;
    if (drawableLeft != null) drawableLeft = scaleDrawable(left, mScaleResize, mScaleResize);
    if (drawableTop != null) drawableTop = scaleDrawable(top, mScaleResize, mScaleResize);
    if (drawableRight != null) drawableRight = scaleDrawable(right, mScaleResize, mScaleResize);
    if (drawableBottom != null) drawableBottom = scaleDrawable(bottom, mScaleResize, mScaleResize);

    super.setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
  }

  public Drawable scaleDrawable(Drawable drawable, int width, int length) {
    int actualWidth = drawable.getIntrinsicWidth();
    int actualLength = drawable.getIntrinsicHeight();
    // Picks the factor from the side farther from its target, with ties going to the height.
    // Example: a 40x80 drawable with target 80 gives differences 40 and 0, so the factor is 2 and
    // the bounds are 80x160.
    float viewDrawableResize =
        (Math.abs(actualWidth - width) - Math.abs(actualLength - length)) > 0
            ? (float) width / actualWidth
            : (float) length / actualLength;
    Rect rect =
        new Rect(
            0,
            0,
            (int) (viewDrawableResize * actualWidth),
            (int) (viewDrawableResize * actualLength));
    // Changes the caller's drawable in place and returns that same object.
    drawable.setBounds(rect);
    return drawable;
  }

  public int getScaleResize() {
    return mScaleResize;
  }

  public void setScaleResize(int scale) {
    // The new size is used on the next setCompoundDrawables call; current drawables are not
    // rescaled here.
    mScaleResize = scale;
    invalidate();
    requestLayout();
  }
}
