// Stand-in for Glide 3's com.bumptech.glide.request.target.GlideDrawableImageViewTarget, which Glide 4
// (the served version the app builds with) no longer has: an ImageView target for the loaded drawable.
package com.bumptech.glide.request.target;

import android.widget.ImageView;

public class GlideDrawableImageViewTarget extends DrawableImageViewTarget {

    public GlideDrawableImageViewTarget(ImageView view) {
        super(view);
    }
}
