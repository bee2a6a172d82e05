/*
 * Implements the Universal Image Loader BitmapDisplayer hook: each display call puts the bitmap on
 * the target and then may start an Android view animation chosen by where the bitmap came from
 * (network, disc cache or memory cache). It works in one of two modes set by the constructors: a
 * single animation code shared by every enabled source, or a separate code per source, with
 * animType == -1 marking the per-source mode. display picks the code and duration, animate applies
 * them to the wrapped view, and selectanimation turns an int code into an animation loaded from an
 * R.anim resource.
 */
package com.synora.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.synora.android.R;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class AnimatedBitmapDisplayer implements BitmapDisplayer {

    /**
     * Context used to load every animation resource; it is held for the displayer's whole life.
     */
    private Context mContext;
    /**
     * Per-source switches. In single-type mode a false flag means no animation for that source; in
     * per-source mode it sends that source to the type-0 fallback in display.
     */
    private boolean animateFromNetwork;
    private boolean animateFromDisc;
    private boolean animateFromMemory;
    /**
     * Per-source animation codes, read only when animType is -1; the first two constructors set
     * them to -1, which selectanimation maps to no animation.
     */
    private int animTypeForNetwork;
    private int animTypeForDisc;
    private int animTypeForMemory;
    /**
     * Length passed to every animation, except on the per-source disc-cache path, which uses a
     * quarter of it.
     */
    private long durationMillis;
    /**
     * Single animation code for all sources, or -1 to switch display into per-source mode.
     */
    private int animType;

    /**
     * Single-type mode with every source enabled; for example (ctx, 300, 2) runs the R.anim.fade
     * animation on bitmaps from network, disc and memory alike for 300 ms.
     */
    public AnimatedBitmapDisplayer(Context context, long durationMillis, int animTypeForAllType) {
        this.mContext = context;
        this.durationMillis = durationMillis;
        this.animateFromNetwork = true;
        this.animateFromDisc = true;
        this.animateFromMemory = true;
        this.animType = animTypeForAllType;
        this.animTypeForNetwork = -1;
        this.animTypeForDisc = -1;
        this.animTypeForMemory = -1;
    }

    /**
     * Single-type mode with chosen sources; disabled sources get no animation. Passing -1 as
     * animType instead selects per-source mode with all per-source codes at -1, so enabled sources
     * get nothing and disabled ones fall to type 0.
     */
    public AnimatedBitmapDisplayer(Context context, long durationMillis, boolean animateFromNetwork, boolean animateFromDisc, boolean animateFromMemory, int animType) {
        this.mContext = context;
        this.durationMillis = durationMillis;
        this.animateFromNetwork = animateFromNetwork;
        this.animateFromDisc = animateFromDisc;
        this.animateFromMemory = animateFromMemory;
        this.animType = animType;
        this.animTypeForNetwork = -1;
        this.animTypeForDisc = -1;
        this.animTypeForMemory = -1;
    }

    /**
     * Per-source mode: animType is forced to -1 so display reads the three per-source codes; for
     * example (ctx, 400, true, true, false, 2, 1, 5) uses fade for network, bottom_to_top over 100
     * ms for disc, and type 0 over 400 ms for memory because its flag is false.
     */
    public AnimatedBitmapDisplayer(Context context, long durationMillis, boolean animateFromNetwork, boolean animateFromDisc, boolean animateFromMemory, int animTypeForNetwork, int animTypeForDisc, int animTypeForMemory) {
        this.mContext = context;
        this.durationMillis = durationMillis;
        this.animateFromNetwork = animateFromNetwork;
        this.animateFromDisc = animateFromDisc;
        this.animateFromMemory = animateFromMemory;
        this.animType = -1;
        this.animTypeForNetwork = animTypeForNetwork;
        this.animTypeForDisc = animTypeForDisc;
        this.animTypeForMemory = animTypeForMemory;
    }

    /**
     * Chooses the animation from the mode and the LoadedFrom value; at most one animation starts
     * per call.
     */
    @Override
    public void display(final Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // The bitmap is set before any animation is chosen, so it is shown even when no animation
        // runs or the wrapped view is gone.
        imageAware.setImageBitmap(bitmap);
        // Single-type mode: only the one shared code is used.
        if (animType != -1) {
            // A source whose flag is false, or a LoadedFrom value not listed here, gets no
            // animation at all in this mode, unlike the per-source branch.
            if (((animateFromNetwork && loadedFrom == LoadedFrom.NETWORK)
                    || (animateFromDisc && loadedFrom == LoadedFrom.DISC_CACHE)
                    || (animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE))) {
                animate(imageAware.getWrappedView(), animType, durationMillis);
            }
        } else if (animateFromNetwork && loadedFrom == LoadedFrom.NETWORK) {
            animate(imageAware.getWrappedView(), animTypeForNetwork, durationMillis);
        } else if (animateFromDisc && loadedFrom == LoadedFrom.DISC_CACHE) {
            // Disc-cache loads run for a quarter of the duration using integer division, e.g. 400
            // ms gives 100 ms and 3 ms gives 0 ms.
            animate(imageAware.getWrappedView(), animTypeForDisc, durationMillis / 4);
        } else if (animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE) {
            animate(imageAware.getWrappedView(), animTypeForMemory, durationMillis);
        } else {
            // Reached when the source's flag is false or the LoadedFrom value matches none of the
            // three; such bitmaps still get type 0 at the full duration.
            animate(imageAware.getWrappedView(), 0, durationMillis);
        }
    }

    /**
     * Starts the chosen animation on the view, and does nothing when the view is null or the code
     * has no animation, which makes -1 and any code outside 0 to 35 a silent no-op. setDuration
     * overrides whatever duration the loaded resource sets. It is public, so it can also be called
     * outside display with any view.
     */
    public void animate(View imageView, int animType, long durationMillis) {
        if (imageView != null) {
            Animation anim = selectanimation(animType);
            if (anim == null) return;
            anim.setDuration(durationMillis);
            imageView.startAnimation(anim);
        }
    }

    /**
     * Maps codes 0 to 35 to R.anim resources, one case each; any other code falls past every case
     * and leaves the result null. Each call loads a new Animation through
     * AnimationUtils.loadAnimation, so views do not share one instance and setDuration on it
     * affects only this start.
     */
    private Animation selectanimation(int animationType) {

        Animation animation = null;
        switch (animationType) {

            // Code 0 is also the fallback that display uses for unmatched sources in per-source
            // mode.
            case 0: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.no_anim);
                break;
            }
            case 1: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_to_top);
                break;
            }
            case 2: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.fade);
                break;
            }
            case 3: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.hold);
                break;
            }
            case 4: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.hyperspace_in);
                break;
            }
            case 5: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.hyperspace_out);
                break;
            }
            case 6: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.image_click);
                break;
            }
            case 7: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.progress_bar);
                break;
            }
            case 8: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
                break;
            }
            case 9: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.push_left_out);
                break;
            }
            case 10: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.push_up_in);
                break;
            }
            case 11: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.push_up_out);
                break;
            }
            case 12: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.shake);
                break;
            }
            case 13: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left);
                break;
            }
            case 14: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_right);
                break;
            }
            case 15: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_to_bottom);
                break;
            }
            case 16: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.top_to_bottom);
                break;
            }
            case 17: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.wave_scale);
                break;
            }
            case 18: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_enter);
                break;
            }
            case 19: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_exit);
                break;
            }
            case 20: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.disappear);
                break;
            }
            case 21: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.grow_from_bottom);
                break;
            }
            case 22: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.grow_from_top);
                break;
            }
            case 23: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.grow_from_bottomright_to_topleft);
                break;
            }
            case 24: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.grow_from_bottomleft_to_topright);
                break;
            }
            case 25: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.grow_from_topleft_to_bottomright);
                break;
            }
            case 26: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.grow_from_topright_to_bottomleft);
                break;
            }
            case 27: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.pump_bottom);
                break;
            }
            case 28: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.pump_top);
                break;
            }
            case 29: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.rail);
                break;
            }
            case 30: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.shrink_from_bottom);
                break;
            }
            case 31: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.shrink_from_top);
                break;
            }
            case 32: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.shrink_from_bottomleft_to_topright);
                break;
            }
            case 33: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.shrink_from_bottomright_to_topleft);
                break;
            }
            case 34: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.shrink_from_topleft_to_bottomright);
                break;
            }
            case 35: {
                AnimationUtils anim = new AnimationUtils();
                animation = AnimationUtils.loadAnimation(mContext, R.anim.shrink_from_topright_to_bottomleft);
                break;
            }
        }
        // A null result reaches animate, which returns without starting anything.
        return animation;

    }

}
