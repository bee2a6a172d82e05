/*
 * Shows a loaded bitmap through Universal Image Loader's BitmapDisplayer hook and then may animate
 * the image's view, deciding by whether the image came from the network, the disc cache or the
 * memory cache. display sets the bitmap first, then picks an animation index and duration in one
 * of two modes controlled by animType, and hands them to animate. animate turns the index into an
 * Animation through selectanimation, which loads one of the R.anim resources with the stored
 * context, and starts it on the view with the chosen duration.
 */
package com.synora.android.v1.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.synora.android.R;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * A BitmapDisplayer that sets the bitmap and animates the wrapped view,
 * choosing the animation by where the image was loaded from.
 */
public class AnimatedBitmapDisplayer implements BitmapDisplayer {

    /**
     * Context used by selectanimation to load animation resources; it is kept for the displayer's
     * lifetime.
     */
    public Context mContext;

    /**
     * Base animation length in milliseconds; per-source mode shortens it to a quarter for
     * disc-cache loads, and every other case uses it unchanged.
     */
    public long durationMillis;

    /**
     * Per-source switches; a source whose flag is false is never animated in shared-type mode and
     * falls through to index 0, meaning no animation, in per-source mode.
     */
    public boolean animateFromNetwork;
    public boolean animateFromDisc;
    public boolean animateFromMemory;

    /**
     * Shared animation index; the constructor sets -1, which selects per-source mode, and any
     * other value assigned afterwards is used for every enabled source.
     */
    public int animType;

    /**
     * Indices into selectanimation for each source, read only when animType is -1; 0 or a value
     * outside 0 to 35 leads to no animation.
     */
    public int animTypeForNetwork;
    public int animTypeForDisc;
    public int animTypeForMemory;

    public AnimatedBitmapDisplayer(Context context,
                                   long durationMillis,
                                   boolean animateFromNetwork,
                                   boolean animateFromDisc,
                                   boolean animateFromMemory,
                                   int animTypeForNetwork,
                                   int animTypeForDisc,
                                   int animTypeForMemory) {
        this.mContext = context;
        this.durationMillis = durationMillis;
        this.animateFromNetwork = animateFromNetwork;
        this.animateFromDisc = animateFromDisc;
        this.animateFromMemory = animateFromMemory;
        // No constructor argument sets a shared type, so a new displayer always starts in
        // per-source mode.
        this.animType = -1;
        this.animTypeForNetwork = animTypeForNetwork;
        this.animTypeForDisc = animTypeForDisc;
        this.animTypeForMemory = animTypeForMemory;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // The bitmap is set before any animation and regardless of the source, so an unknown index
        // or a disabled source still leaves the image displayed.
        imageAware.setImageBitmap(bitmap);

        // animType of -1 means the per-source animation types are used
        if(animType != -1){
            // Shared-type mode: the same index and full duration apply to whichever source is
            // enabled, and a load from a disabled source gets no animation.
            if ((animateFromNetwork && loadedFrom == LoadedFrom.NETWORK)
                    || (animateFromDisc && loadedFrom == LoadedFrom.DISC_CACHE)
                    || (animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
                animate(imageAware.getWrappedView(), animType, durationMillis);
            }
        } else {
            // loadedFrom holds one value, so at most one branch matches; for example, with
            // durationMillis 800 and a DISC_CACHE load with animateFromDisc true, animTypeForDisc
            // plays for 800 / 4 = 200 ms.
            if (animateFromNetwork && loadedFrom == LoadedFrom.NETWORK) {
                animate(imageAware.getWrappedView(), animTypeForNetwork, durationMillis);
            } else if (animateFromDisc && loadedFrom == LoadedFrom.DISC_CACHE) {
                animate(imageAware.getWrappedView(), animTypeForDisc, durationMillis / 4);
            } else if (animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE) {
                animate(imageAware.getWrappedView(), animTypeForMemory, durationMillis);
            } else {
                // Index 0 makes animate return without loading anything, so loads from disabled
                // sources appear without animation.
                animate(imageAware.getWrappedView(), 0, durationMillis);
            }
        }
    }

    /**
     * Starts the selected animation on the given view; type 0 means no animation.
     * @param imageView the view to animate
     * @param animationType the index of the animation to play
     * @param duration the duration of the Animation
     */
    public void animate(View imageView, int animationType, long duration) {
        // Both a null view and index 0 skip the animation entirely, so selectanimation is never
        // called with 0 from here.
        if (imageView != null && animationType != 0) {
            Animation imageAnim = selectanimation(animationType);
            // Indices outside 0 to 35 come back null from selectanimation and are ignored rather
            // than started.
            if (imageAnim == null) {
                return;
            }
            // The duration passed in replaces whatever duration the animation resource declares.
            imageAnim.setDuration(duration);
            imageView.startAnimation(imageAnim);
        }
    }

    /**
     * Maps an index from 0 to 35 to an R.anim resource and loads it with AnimationUtils, which
     * returns a new Animation on each call, so setting a duration on one does not affect others;
     * any other index returns null.
     */
    public final Animation selectanimation(int index) {
        Animation imageAnim = null;
        switch (index) {
            case 0:
                imageAnim = AnimationUtils.loadAnimation(mContext,0);
                break;
            case 1:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.bottom_to_top);
                break;
            case 2:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.fade);
                break;
            case 3:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.hold);
                break;
            case 4:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.hyperspace_in);
                break;
            case 5:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.hyperspace_out);
                break;
            case 6:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.image_click);
                break;
            case 7:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.progress_bar);
                break;
            case 8:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.push_left_in);
                break;
            case 9:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.push_left_out);
                break;
            case 10:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.push_up_in);
                break;
            case 11:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.push_up_out);
                break;
            case 12:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.shake);
                break;
            case 13:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.slide_start);
                break;
            case 14:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.slide_end);
                break;
            case 15:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.slide_top_to_bottom);
                break;
            case 16:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.top_to_bottom);
                break;
            case 17:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.wave_scale);
                break;
            case 18:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.zoom_enter);
                break;
            case 19:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.zoom_exit);
                break;
            case 20:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.disappear);
                break;
            case 21:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.grow_from_bottom);
                break;
            case 22:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.grow_from_top);
                break;
            case 23:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.grow_from_bottomright_to_topleft);
                break;
            case 24:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.grow_from_bottomleft_to_topright);
                break;
            case 25:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.grow_from_topleft_to_bottomright);
                break;
            case 26:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.grow_from_topright_to_bottomleft);
                break;
            case 27:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.pump_bottom);
                break;
            case 28:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.pump_top);
                break;
            case 29:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.rail);
                break;
            case 30:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.shrink_from_bottom);
                break;
            case 31:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.shrink_from_top);
                break;
            case 32:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.shrink_from_bottomleft_to_topright);
                break;
            case 33:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.shrink_from_bottomright_to_topleft);
                break;
            case 34:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.shrink_from_topleft_to_bottomright);
                break;
            case 35:
                imageAnim = AnimationUtils.loadAnimation(mContext,R.anim.shrink_from_topright_to_bottomleft);
                break;
        }
        return imageAnim;
    }
}
