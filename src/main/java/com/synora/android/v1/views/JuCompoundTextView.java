/*
 * Scales each compound drawable of a TextView to one size taken from the first attribute of the
 * JuCompoundTextView styleable, which defaults to 100 when the attribute is unset. The constructor
 * reads that size into mScaleResize. It then sends the drawables already on the view back through
 * the overridden setCompoundDrawables. That method resizes each non-null drawable with
 * scaleDrawable before passing it to TextView.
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

public class JuCompoundTextView extends TextView {

  public int mScaleResize = 50;

  public JuCompoundTextView(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.style.TextAppearance_Widget_TextView);
  }

  public JuCompoundTextView(
      final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray a =
        getContext()
            .getTheme()
            .obtainStyledAttributes(attrs, R.styleable.JuCompoundTextView, defStyleAttr, 0);
    try {
      // Index 0 is the styleable's first attribute, and 100 is used when the layout leaves it
      // unset.
      mScaleResize = a.getInteger(0, 100);
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    } finally {
      a.recycle();
    }
    Drawable[] drawables = getCompoundDrawables();
    // Re-applies the drawables inflated from XML so they are resized with the size just read.
    setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
  }

  @Override
  public void setCompoundDrawables(
      final Drawable left, final Drawable top, final Drawable right, final Drawable bottom) {
    Drawable drawableLeft = left;
    Drawable drawableTop = top;
    Drawable drawableRight = right;
    Drawable drawableBottom = bottom;

    // A zero size becomes 60 and stays stored. Zero is also the field's Java value before its
    // initializer runs.
    if (mScaleResize == 0) mScaleResize = 60;
    if (drawableLeft != null) drawableLeft = scaleDrawable(left, mScaleResize, mScaleResize);
    if (drawableTop != null) drawableTop = scaleDrawable(top, mScaleResize, mScaleResize);
    if (drawableRight != null) drawableRight = scaleDrawable(right, mScaleResize, mScaleResize);
    if (drawableBottom != null) drawableBottom = scaleDrawable(bottom, mScaleResize, mScaleResize);

    super.setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
  }

  public Drawable scaleDrawable(Drawable drawable, int width, int length) {
    int actualWidth = drawable.getIntrinsicWidth();
    int actualLength = drawable.getIntrinsicHeight();
    // Scales by the side that differs more from its target, which keeps the aspect ratio, and a
    // tie uses the height. Example: a 100x50 drawable with target 50 gives differences 50 and 0,
    // so the factor is 0.5 and the bounds are 50x25.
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
    drawable.setBounds(rect);
    // The bounds are set on the passed drawable itself, and the same instance is returned.
    return drawable;
  }

  public int getScaleResize() {
    return mScaleResize;
  }

  public void setScaleResize(int scale) {
    // Only drawables passed to setCompoundDrawables later use the new size; drawables already set
    // keep their bounds.
    mScaleResize = scale;
    invalidate();
    requestLayout();
  }
}
