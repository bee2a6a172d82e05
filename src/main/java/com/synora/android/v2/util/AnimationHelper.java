/*
 * Loads an animation resource and starts it on a view. A null view skips only the start, because
 * the resource is still loaded first.
 */
package com.synora.android.v2.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationHelper {
    public static void animate(Context context, View view, int animationId) {
        Animation a = AnimationUtils.loadAnimation(context, animationId);
        if (view != null) {
            view.startAnimation(a);
        }
    }
}
