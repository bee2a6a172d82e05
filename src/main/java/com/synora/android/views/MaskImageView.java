/*
 * Clips the image view's normal drawing to a path rebuilt on every draw from the current size and
 * padding, so only the content area inside the padding is shown. The type defaults to CIRCLE.
 * setMaskType swaps it and invalidates, so the next draw uses the new shape.
 */
package com.synora.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The older version's masked picture: drawn inside a circle, or inside a rectangle with rounded
 * corners when the caller asks for ROUNDED_RECT.
 */
public class MaskImageView extends AppCompatImageView {

    public enum MASK_TYPE {
        CIRCLE, ROUNDED_RECT
    }

    /**
     * In dp, scaled by display density in onDraw: at density 3.0 the radius is 18 px.
     */
    private static final float CORNER_RADIUS_DP = 6f;

    /**
     * Path and rect are reused across draws to avoid allocations, and reset clears the last shape.
     */
    private final Path maskPath = new Path();
    private final RectF maskRect = new RectF();
    private MASK_TYPE maskType = MASK_TYPE.CIRCLE;

    public MaskImageView(Context context) {
        super(context);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaskType(MASK_TYPE maskType) {
        this.maskType = maskType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        maskPath.reset();
        if (maskType == MASK_TYPE.ROUNDED_RECT) {
            float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
            maskRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
            maskPath.addRoundRect(maskRect, radius, radius, Path.Direction.CW);
        } else {
            // The circle is centred in the content area, with the shorter side as its diameter. A
            // 200 by 100 content area gives radius 50, so a wide image is cut off left and right.
            maskPath.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        }
        // Save and restore keep the clip from reaching anything drawn on this canvas after the
        // image.
        int saveCount = canvas.save();
        canvas.clipPath(maskPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
