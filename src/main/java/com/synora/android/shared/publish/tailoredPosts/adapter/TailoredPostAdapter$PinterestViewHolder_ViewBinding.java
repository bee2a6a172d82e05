/*
 * Binds the views of TailoredPostAdapter.PinterestViewHolder after the superclass has bound the
 * shared header and frame views. These are product price and title text, a main image, two edit
 * icons, a caption, a play button overlay and a header container. unbind clears these eight
 * fields, then delegates to the superclass.
 */
package com.synora.android.shared.publish.tailoredPosts.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.EllipsizingTextView;
import com.synora.android.shared.widget.TextViewPlus;

public class TailoredPostAdapter$PinterestViewHolder_ViewBinding extends TailoredPostAdapter$BaseTailoredPostViewHolder_ViewBinding {
  public TailoredPostAdapter.PinterestViewHolder target;

  public TailoredPostAdapter$PinterestViewHolder_ViewBinding(TailoredPostAdapter.PinterestViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // The price and title ids use a tailored_price prefix rather than tailored_post. The layout
    // must define them under exactly these names or the lookup throws.
    target.productPriceTextView = Utils.findRequiredViewAsType(source, R.id.tailored_price_pinterest_product_price_textview, "field 'productPriceTextView'", TextView.class);
    target.productTitleTextView = Utils.findRequiredViewAsType(source, R.id.tailored_price_pinterest_product_title_textview, "field 'productTitleTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.tailored_post_pinterest_imageview, "field 'imageView'", ImageView.class);
    target.editImageIcon = Utils.findRequiredViewAsType(source, R.id.tailored_post_pinterest_edit_image_icon, "field 'editImageIcon'", TextViewPlus.class);
    // Uses findRequiredView rather than the typed variant, so any View under this id is accepted
    // and no cast is checked.
    target.editIcon = Utils.findRequiredView(source, R.id.tailored_post_edit_icon, "field 'editIcon'");
    target.captionTextView = Utils.findRequiredViewAsType(source, R.id.tailored_post_pinterest_caption_textview, "field 'captionTextView'", EllipsizingTextView.class);
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.tailored_post_pinterest_play_btn, "field 'playBtn'", FrameLayout.class);
    // Typed only as ViewGroup, so any container layout under this id passes the cast.
    target.headerContainer = Utils.findRequiredViewAsType(source, R.id.tailored_post_header_container, "field 'headerContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    TailoredPostAdapter.PinterestViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productPriceTextView = null;
    target.productTitleTextView = null;
    target.imageView = null;
    target.editImageIcon = null;
    target.editIcon = null;
    target.captionTextView = null;
    target.playBtn = null;
    target.headerContainer = null;

    super.unbind();
  }
}
