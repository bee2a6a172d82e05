package com.synora.android.shared.publish.util;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * AnimationUtil
 * Animation util to get required animations for view transitions.
 */
public class AnimationUtil {

    /**
     * Starts at 0.4 alpha, not 0, so the view is partly visible at once. Each call returns a new
     * Animation.
     */
    public static Animation getFadeIn() {
        AlphaAnimation animation = new AlphaAnimation(0.4f, 1.0f);
        animation.setDuration(250);
        return animation;
    }

    /**
     * The accelerating curve puts most of the fade near the end of the 250 ms.
     */
    public static Animation getFadeOut() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(250);
        return animation;
    }

    /**
     * Scales height from 1 to 0 about the top edge, so the view collapses upward; width is
     * unchanged.
     */
    public static Animation getSlideUp() {
        Animation animation = new ScaleAnimation(
                1.0f, 1.0f, 1.0f, 0.0f, // Start*, To* values
                Animation.RELATIVE_TO_SELF, 0.0f, // Pivot X type and value
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(250);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Height grows from 0 to 1 out of the top edge.
     */
    public static Animation getSlideDown() {
        Animation animation = new ScaleAnimation(
                1.0f, 1.0f, 0.0f, 1.0f, // Start*, To* values
                Animation.RELATIVE_TO_SELF, 0.0f, // Pivot X type and value
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(250);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Moves the view up from one own height below its place into its place, as a bottom sheet
     * comes in.
     */
    public static Animation getBottomUpTranslationAnimation() {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);
        return animation;
    }

    /**
     * Moves the view down out of its place by its own height, as a bottom sheet goes away.
     */
    public static Animation getBottomDownTranslationAnimation() {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(200);
        return animation;
    }

}
