/*
 * Text view that rotates itself around a bottom corner so the text runs diagonally, then shifts
 * down by the height the rotated text gains. Every layout pass rebuilds a StaticLayout at the
 * current width to find that height, and setText forces a new layout so the rotation and offset
 * follow the text.
 */
package com.synora.android.shared.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.synora.android.shared.utils.DeviceUtil;

/**
 * A TextView that draws text diagonally.
 *
 * Rotation angles should not be positive, else adjust new height and final height here.
 */
public class DiagonalTextView extends TextViewPlus {

  private int height;
  private int rotationAngle = -45;

  public DiagonalTextView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public DiagonalTextView(Context context, AttributeSet attributeSet, int defStyle) {
    super(context, attributeSet, defStyle);
  }

  public DiagonalTextView(Context context) {
    super(context);
  }

  @Override public void setText(CharSequence text, TextView.BufferType type) {
    super.setText(text, type);
    requestLayout();
  }

  private Layout createWorkingLayout(CharSequence workingText) {
    // Before the first layout getWidth() is 0, which gives a layout of zero width.
    int width = getWidth();
    return new StaticLayout(workingText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
        getLineSpacingMulti(), getLineSpacingEx(), true);
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    Layout workingLayout = createWorkingLayout(getText());

    // vertical extent of the text once rotated by rotationAngle
    int widthFromRotationAngle =
        (int) ((workingLayout.getWidth() * Math.sin(Math.toRadians(Math.abs(rotationAngle)))));

    // Example: a 200px-wide layout at 45 degrees gives 200 × sin 45° ≈ 141px.
    height = widthFromRotationAngle;

    // Rotation pivots on the bottom edge: on the left for left-to-right layouts and on the right
    // otherwise, with the angle mirrored so the text rises toward its end.
    setPivotY(getHeight());

    // With a 40px-tall view, 141 − 40 = 101px, which is applied below as a downward translation.
    int neededHeight = height - getHeight();
    int neededMarginFromTop = neededHeight;

    // Applying translation and rotation
    if (DeviceUtil.isLTRLayout(this)) {
      setPivotX(0);
      setRotation(rotationAngle);
    } else {
      setPivotX(getWidth());
      setRotation(-rotationAngle);
    }
    setTranslationY(neededMarginFromTop);
  }

  private float getLineSpacingMulti() {
    return this.getLineSpacingMultiplier();
  }

  private float getLineSpacingEx() {
    return this.getLineSpacingExtra();
  }
}
