/*
 * Binds the extra views of TailoredPostAdapter.FacebookViewHolder on top of the shared header
 * views that the superclass binds: a caption view, a link card with image, title and url text, a
 * play button overlay, an aspect ratio container and a link container. Construction runs the
 * shared lookups first and these second, and unbind clears these fields before delegating to the
 * superclass.
 */
package com.synora.android.shared.publish.tailoredPosts.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.publish.tailoredPosts.widgets.TailoredPostFacebookCaptionView;

public class TailoredPostAdapter$FacebookViewHolder_ViewBinding extends TailoredPostAdapter$BaseTailoredPostViewHolder_ViewBinding {
  /**
   * Narrower-typed copy of the holder reference that hides the superclass field; unbind here
   * reaches the variant fields only through it.
   */
  public TailoredPostAdapter.FacebookViewHolder target;

  public TailoredPostAdapter$FacebookViewHolder_ViewBinding(TailoredPostAdapter.FacebookViewHolder target,
      View source) {
    super(target, source);

    // Needed even though the superclass stored the same holder, because that assignment only
    // filled the hidden superclass field.
    this.target = target;

    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.tailored_post_facebook_caption_view, "field 'statusTextView'", TailoredPostFacebookCaptionView.class);
    target.cardImageView = Utils.findRequiredViewAsType(source, R.id.tailored_post_facebook_card_imageview, "field 'cardImageView'", ImageView.class);
    target.cardLinkTitleTextView = Utils.findRequiredViewAsType(source, R.id.tailored_post_facebook_card_link_title_textview, "field 'cardLinkTitleTextView'", TextView.class);
    target.cardLinkUrlTextView = Utils.findRequiredViewAsType(source, R.id.tailored_post_facebook_card_link_url_textview, "field 'cardLinkUrlTextView'", TextView.class);
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.tailored_post_facebook_play_btn, "field 'playBtn'", FrameLayout.class);
    // The card container must be a CardView here, unlike the PercentRelativeLayout in the Linkedin
    // and Threads bindings.
    target.cardContainer = Utils.findRequiredViewAsType(source, R.id.tailored_post_facebook_card_container, "field 'cardContainer'", CardView.class);
    // aspect_ratio_view and tailored_post_link_container carry no platform prefix, and the
    // Linkedin, Threads and Twitter bindings look up the same ids, so each of those layouts must
    // define them.
    target.aspectRatioView = Utils.findRequiredViewAsType(source, R.id.aspect_ratio_view, "field 'aspectRatioView'", RelativeLayout.class);
    target.linkContainer = Utils.findRequiredViewAsType(source, R.id.tailored_post_link_container, "field 'linkContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TailoredPostAdapter.FacebookViewHolder target = this.target;
    // Checks this class's own target, so a repeated unbind throws here before the superclass check
    // is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusTextView = null;
    target.cardImageView = null;
    target.cardLinkTitleTextView = null;
    target.cardLinkUrlTextView = null;
    target.playBtn = null;
    target.cardContainer = null;
    target.aspectRatioView = null;
    target.linkContainer = null;

    // Called last, after the variant fields are cleared; on a first call the superclass check
    // passes because its own target is still set.
    super.unbind();
  }
}
