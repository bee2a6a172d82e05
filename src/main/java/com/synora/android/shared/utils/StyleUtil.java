/*
 * Builds GradientDrawable backgrounds from colour lists. The BackgroundGradient overload parses
 * each colour string into an int and passes the ints and angle to the array overload, which picks
 * the orientation. setBackgroundGradientToView then adds rounded corners, converted from dp, and
 * sets the drawable on a view.
 */
package com.synora.android.shared.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.synora.android.shared.model.BackgroundGradient;

public class StyleUtil {

    public static GradientDrawable getGradientDrawable(BackgroundGradient backgroundGradient) {
        int[] colors = new int[backgroundGradient.getColours().size()];
        for (int i = 0; i < backgroundGradient.getColours().size(); i++) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so one
            // bad entry fails the whole gradient.
            colors[i] = Color.parseColor(backgroundGradient.getColours().get(i));
        }

        return getGradientDrawable(colors, backgroundGradient.getAngle());
    }

    public static GradientDrawable getGradientDrawable(int[] colors, int angle) {

        GradientDrawable.Orientation gradientOrientation;

        if (colors.length > 1) {
            // Only 45 and 90 get their own orientation; any other angle, such as 0 or 180, falls
            // back to left to right.
            switch (angle) {
                case 45:
                    gradientOrientation = GradientDrawable.Orientation.BL_TR;
                    break;
                case 90:
                    gradientOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
                    break;
                default:
                    gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
                    break;
            }
            return new GradientDrawable(gradientOrientation, colors);

        } else {
            // A single colour is repeated so the drawable still has two stops
            gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
            // An empty array throws ArrayIndexOutOfBoundsException here at colors[0], so callers
            // must supply at least one colour.
            return new GradientDrawable(gradientOrientation, new int[]{colors[0], colors[0]});
        }

    }

    public static void setBackgroundGradientToView(View view, BackgroundGradient backgroundGradient, int cornerRadius) {

        GradientDrawable gradientDrawable = StyleUtil.getGradientDrawable(backgroundGradient);
        gradientDrawable.setCornerRadius(DeviceUtil.convertDpToPixel(cornerRadius));
        view.setBackground(gradientDrawable);

    }
}
