/*
 * Clips the image view's drawing to a rounded rectangle the size of the view. The radius and the
 * set of rounded corners are read in onDraw, so changing them through the setters redraws with the
 * new shape. When the radius is 0 or less, or no corner is chosen, the view draws exactly as a
 * plain image view.
 */
package com.synora.android.shared.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.EnumSet;

/**
 * An image view whose picture is clipped to a rectangle with rounded corners. Which corners are
 * rounded is chosen with setRoundCorners; all four are by default.
 */
public class RoundedImageView extends AppCompatImageView {

    /**
     * Declared clockwise from the top left, which is the order addRoundRect expects its radii in.
     */
    public enum Corner {
        TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT;

        /**
         * Ready-made sets for setRoundCorners; TOP rounds only the upper two corners, for example
         * for a picture sitting on top of a card.
         */
        public static final EnumSet<Corner> ALL = EnumSet.allOf(Corner.class);
        public static final EnumSet<Corner> TOP = EnumSet.of(TOP_LEFT, TOP_RIGHT);
    }

    /**
     * Shared with onDraw, which reuses the same Path and RectF on each frame instead of allocating
     * new ones.
     */
    public int cornerRadius = 0;
    public EnumSet<Corner> roundCorners = EnumSet.allOf(Corner.class);
    public Path clipPath = new Path();
    public RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Radius in pixels; 0 gives square corners.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void setRoundCorners(EnumSet<Corner> roundCorners) {
        // The set is copied, so changing the caller's set afterwards has no effect on this view; a
        // null argument throws.
        this.roundCorners = EnumSet.copyOf(roundCorners);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips the clip and its save/restore entirely when nothing would be rounded.
        if (cornerRadius <= 0 || roundCorners.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        float r = cornerRadius;
        float topLeft = roundCorners.contains(Corner.TOP_LEFT) ? r : 0;
        float topRight = roundCorners.contains(Corner.TOP_RIGHT) ? r : 0;
        float bottomRight = roundCorners.contains(Corner.BOTTOM_RIGHT) ? r : 0;
        float bottomLeft = roundCorners.contains(Corner.BOTTOM_LEFT) ? r : 0;

        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        // Each corner takes an x and a y radius, so with only TOP chosen and radius 12 the array
        // is {12,12,12,12,0,0,0,0}.
        clipPath.addRoundRect(bounds,
                new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft},
                Path.Direction.CW);

        // The clip is undone by restoreToCount after drawing, so it affects only this view's own
        // image.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
