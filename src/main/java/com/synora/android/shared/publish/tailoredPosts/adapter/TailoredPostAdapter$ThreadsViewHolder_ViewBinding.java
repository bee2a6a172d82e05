/*
 * Binds TailoredPostAdapter.ThreadsViewHolder with the same layout shape as the Linkedin binding.
 * It has a link card with image, title, url, play button, aspect ratio view and link container,
 * plus an image block with a PercentRelativeLayout container, rounded image, title, url and link
 * container. The superclass binds the shared header views first, and unbind clears the thirteen
 * variant fields before delegating back.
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

public class TailoredPostAdapter$ThreadsViewHolder_ViewBinding extends TailoredPostAdapter$BaseTailoredPostViewHolder_ViewBinding {
  /**
   * Narrower-typed holder reference that hides the superclass one; both point at the same holder
   * until their own unbind step nulls them.
   */
  public TailoredPostAdapter.ThreadsViewHolder target;

  public TailoredPostAdapter$ThreadsViewHolder_ViewBinding(TailoredPostAdapter.ThreadsViewHolder target,
      View source) {
    super(target, source);

    // Required even though the superclass stores the same holder, since that assignment fills only
    // the hidden superclass field.
    this.target = target;

    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.tailored_post_threads_caption_textview, "field 'statusTextView'", EllipsizingTextView.class);
    target.cardImageView = Utils.findRequiredViewAsType(source, R.id.tailored_post_threads_card_imageview, "field 'cardImageView'", ImageView.class);
    target.cardLinkTitleTextView = Utils.findRequiredViewAsType(source, R.id.tailored_post_threads_card_link_title_textview, "field 'cardLinkTitleTextView'", TextView.class);
    target.cardLinkUrlTextView = Utils.findRequiredViewAsType(source, R.id.tailored_post_threads_card_link_url_textview, "field 'cardLinkUrlTextView'", TextView.class);
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.tailored_post_threads_play_btn, "field 'playBtn'", FrameLayout.class);
    target.cardContainer = Utils.findRequiredViewAsType(source, R.id.tailored_post_threads_card_container, "field 'cardContainer'", PercentRelativeLayout.class);
    // aspect_ratio_view, tailored_post_link_container and tailored_post_image_link_container are
    // unprefixed ids that other bindings also use. Renaming one in a layout breaks every binding
    // that looks it up.
    target.aspectRatioView = Utils.findRequiredViewAsType(source, R.id.aspect_ratio_view, "field 'aspectRatioView'", RelativeLayout.class);
    target.linkContainer = Utils.findRequiredViewAsType(source, R.id.tailored_post_link_container, "field 'linkContainer'", LinearLayout.class);
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.tailored_post_threads_image_container, "field 'imageContainer'", PercentRelativeLayout.class);
    // Typed as RoundedImageView, while cardImageView accepts any ImageView, so the image block
    // layout must use that widget under this id.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.tailored_post_threads_image_imageview, "field 'imageView'", RoundedImageView.class);
    target.threadsImageTitle = Utils.findRequiredViewAsType(source, R.id.tailored_post_threads_image_card_link_title_textview, "field 'threadsImageTitle'", TextViewPlus.class);
    target.threadsImageUrl = Utils.findRequiredViewAsType(source, R.id.tailored_post_threads_image_card_link_url_textview, "field 'threadsImageUrl'", TextViewPlus.class);
    target.imageLinkContainer = Utils.findRequiredViewAsType(source, R.id.tailored_post_image_link_container, "field 'imageLinkContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TailoredPostAdapter.ThreadsViewHolder target = this.target;
    // A repeated unbind throws here and leaves the superclass untouched.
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
    target.threadsImageTitle = null;
    target.threadsImageUrl = null;
    target.imageLinkContainer = null;

    // Called last, after the variant fields are cleared; on a first call the superclass check
    // passes since its own target is still set.
    super.unbind();
  }
}
