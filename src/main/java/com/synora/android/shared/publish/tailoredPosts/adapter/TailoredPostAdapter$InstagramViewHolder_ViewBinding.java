/*
 * Binds the caption text, main image and play button overlay of
 * TailoredPostAdapter.InstagramViewHolder after the superclass has bound the shared header views,
 * and clears them in unbind before handing off to the superclass.
 */
package com.synora.android.shared.publish.tailoredPosts.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.EllipsizingTextView;

public class TailoredPostAdapter$InstagramViewHolder_ViewBinding extends TailoredPostAdapter$BaseTailoredPostViewHolder_ViewBinding {
  public TailoredPostAdapter.InstagramViewHolder target;

  public TailoredPostAdapter$InstagramViewHolder_ViewBinding(TailoredPostAdapter.InstagramViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // The caption must be an EllipsizingTextView, since the typed lookup fails on a plain TextView
    // under this id.
    target.captionTextView = Utils.findRequiredViewAsType(source, R.id.tailored_post_instagram_caption_textview, "field 'captionTextView'", EllipsizingTextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.tailored_post_instagram_imageview, "field 'imageView'", ImageView.class);
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.tailored_post_instagram_play_btn, "field 'playBtn'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TailoredPostAdapter.InstagramViewHolder target = this.target;
    // Guards against a second unbind. The superclass keeps a separate target, so on a repeat only
    // this check fires.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.captionTextView = null;
    target.imageView = null;
    target.playBtn = null;

    super.unbind();
  }
}
