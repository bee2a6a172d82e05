/*
 * Progress wheel that starts spinning as soon as it is constructed, uses the accent blue and a bar
 * width from resources, and measures itself at a fixed size taken from dimension resources.
 */
package com.synora.android.shared.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.synora.android.R;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Custom ProgressLoader
 * Extends <code>ProgressWheel</code> with custom configuration in constructor
 *
 */
public class CFProgressLoader extends ProgressWheel {
  public CFProgressLoader(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public CFProgressLoader(Context context) {
    super(context);
    init(context);
  }

  void init(Context context) {
    spin();
    setBarColor(
        ContextCompat.getColor(context, R.color.v2_accent_blue)); // Pass the colorInt,instead of Resource
    // getDimension returns pixels as a float; the cast truncates it.
    setBarWidth((int)context.getResources().getDimension(R.dimen.bar_width));
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The parent's measure specs are ignored and the size is the fixed dimension plus padding; for
    // example, 48px wide with 8px left and right padding measures 64px.
    setMeasuredDimension(
        (int) getContext().getResources().getDimension(R.dimen.cf_progress_loader_width)
            + getPaddingLeft() + getPaddingRight(),
        (int) getContext().getResources().getDimension(R.dimen.cf_progress_loader_height)
            + getPaddingBottom() + getPaddingTop());
  }
}
