/*
 * Turns four corner flags into the corner set the shared RoundedImageView takes. Its constructors
 * only forward to the parent's.
 */
package com.synora.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.EnumSet;

/**
 * The older version's rounded image: the live one, with the corners to round chosen one by one.
 */
public class RoundedImageView extends com.synora.android.shared.widget.RoundedImageView {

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
     * All flags false gives an empty set. Example: (true, true, false, false) rounds just the two
     * top corners.
     */
    public void RoundCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        EnumSet<Corner> corners = EnumSet.noneOf(Corner.class);
        if (topLeft) {
            corners.add(Corner.TOP_LEFT);
        }
        if (topRight) {
            corners.add(Corner.TOP_RIGHT);
        }
        if (bottomLeft) {
            corners.add(Corner.BOTTOM_LEFT);
        }
        if (bottomRight) {
            corners.add(Corner.BOTTOM_RIGHT);
        }
        setRoundCorners(corners);
    }
}
