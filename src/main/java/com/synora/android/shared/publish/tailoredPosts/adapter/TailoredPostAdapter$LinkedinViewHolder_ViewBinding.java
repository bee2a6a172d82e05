/*
 * Binds TailoredPostAdapter.LinkedinViewHolder, which holds two media blocks: a link card (image,
 * title, url, play button, aspect ratio view and link container) and an image block with its own
 * container, rounded image, title, url and link container. The superclass binds the shared header
 * views first, and unbind clears the thirteen variant fields before the superclass clears the
 * shared ones.
 */
package com.synora.android.shared.publish.tailoredPosts.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.EllipsizingTextView;
import com.synora.android.shared.widget.RoundedImageView;
import com.synora.android.shared.widget.TextViewPlus;

public class TailoredPostAdapter$LinkedinViewHolder_ViewBinding extends TailoredPostAdapter$BaseTailoredPostViewHolder_ViewBinding {
  /**
   * Hides the superclass target with the narrower holder type so that unbind can reach the
   * thirteen variant fields.
   */
  public TailoredPostAdapter.LinkedinViewHolder target;

  public TailoredPostAdapter$LinkedinViewHolder_ViewBinding(TailoredPostAdapter.LinkedinViewHolder target,
      View source) {
    super(target, source);

    // Set after super(...), because the superclass only assigned its own hidden field.
    this.target = target;

    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.tailored_post_linkedin_caption_textview, "field 'statusTextView'", EllipsizingTextView.class);
    target.cardImageView = Utils.findRequiredViewAsType(source, R.id.tailored_post_linkedin_card_imageview, "field 'cardImageView'", ImageView.class);
    target.cardLinkTitleTextView = Utils.findRequiredViewAsType(source, R.id.tailored_post_linkedin_card_link_title_textview, "field 'cardLinkTitleTextView'", TextView.class);
    target.cardLinkUrlTextView = Utils.findRequiredViewAsType(source, R.id.tailored_post_linkedin_card_link_url_textview, "field 'cardLinkUrlTextView'", TextView.class);
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.tailored_post_linkedin_play_btn, "field 'playBtn'", FrameLayout.class);
    // This card container and the image container are both PercentRelativeLayout. The Facebook
    // binding uses a CardView for its card container and the Twitter binding uses a
    // RelativeLayout.
    target.cardContainer = Utils.findRequiredViewAsType(source, R.id.tailored_post_linkedin_card_container, "field 'cardContainer'", PercentRelativeLayout.class);
    target.aspectRatioView = Utils.findRequiredViewAsType(source, R.id.aspect_ratio_view, "field 'aspectRatioView'", RelativeLayout.class);
    target.linkContainer = Utils.findRequiredViewAsType(source, R.id.tailored_post_link_container, "field 'linkContainer'", LinearLayout.class);
    // Every image block id carries a linkedin prefix except tailored_post_image_link_container,
    // which the Threads binding also looks up, so both layouts must define it.
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.tailored_post_linkedin_image_container, "field 'imageContainer'", PercentRelativeLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.tailored_post_linkedin_image_imageview, "field 'imageView'", RoundedImageView.class);
    target.linkedinImageTitle = Utils.findRequiredViewAsType(source, R.id.tailored_post_linkedin_image_card_link_title_textview, "field 'linkedinImageTitle'", TextViewPlus.class);
    target.linkedinImageUrl = Utils.findRequiredViewAsType(source, R.id.tailored_post_linkedin_image_card_link_url_textview, "field 'linkedinImageUrl'", TextViewPlus.class);
    target.imageLinkContainer = Utils.findRequiredViewAsType(source, R.id.tailored_post_image_link_container, "field 'imageLinkContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TailoredPostAdapter.LinkedinViewHolder target = this.target;
    // A second unbind throws here, before any field or the superclass is touched.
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
    target.imageContainer = null;
    target.imageView = null;
    target.linkedinImageTitle = null;
    target.linkedinImageUrl = null;
    target.imageLinkContainer = null;

    // Runs after the variant fields are cleared; the superclass check passes because its own
    // target is still set.
    super.unbind();
  }
}
