/*
 * Looks up each view of an image feed row by resource id inside the source view and stores it in
 * the matching field of the ViewHolder; unbind clears those fields again. The constructor fills
 * every field at once, and Utils.findRequiredViewAsType throws if a view is missing or has another
 * type, naming the quoted field in the message. unbind may run only once, because it drops the
 * target reference before clearing the fields.
 */
package com.synora.android.v2.NavBarHome.myContent.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.EllipsizingTextView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;

public class ImageFeedAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind and is null afterwards, which is how a second unbind call
   * is detected.
   */
  public ImageFeedAdapter.ViewHolder target;

  public ImageFeedAdapter$ViewHolder_ViewBinding(ImageFeedAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.maskProfileImageView = Utils.findRequiredViewAsType(source, R.id.item_record_profileimage, "field 'maskProfileImageView'", MaskImageView.class);
    target.userHandler = Utils.findRequiredViewAsType(source, R.id.item_record_screenname, "field 'userHandler'", TextView.class);
    target.itemRecordName = Utils.findRequiredViewAsType(source, R.id.item_record_name, "field 'itemRecordName'", TextView.class);
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.item_imagereco_share_button, "field 'shareButton'", Button.class);
    target.postImageView = Utils.findRequiredViewAsType(source, R.id.post_image_view, "field 'postImageView'", ImageView.class);
    target.postLowQualityImageView = Utils.findRequiredViewAsType(source, R.id.post_low_quality_image_view, "field 'postLowQualityImageView'", ImageView.class);
    target.likesCountTextView = Utils.findRequiredViewAsType(source, R.id.likes_count_textview, "field 'likesCountTextView'", TextView.class);
    target.commentsCountTextView = Utils.findRequiredViewAsType(source, R.id.comments_count_textview, "field 'commentsCountTextView'", TextView.class);
    target.captionEllipsizingTextView = Utils.findRequiredViewAsType(source, R.id.caption_ellipsizingtextview, "field 'captionEllipsizingTextView'", EllipsizingTextView.class);
    target.inFeedAuthorProfile = Utils.findRequiredViewAsType(source, R.id.infeedauthorprofile, "field 'inFeedAuthorProfile'", RelativeLayout.class);
    target.profileView = Utils.findRequiredViewAsType(source, R.id.profileView, "field 'profileView'", RelativeLayout.class);
    target.likeImageOpenBtn = Utils.findRequiredViewAsType(source, R.id.like_image_open_btn, "field 'likeImageOpenBtn'", TextViewPlus.class);
    // captionSeparator is a plain View, so only its presence is checked, not its class.
    target.captionSeparator = Utils.findRequiredView(source, R.id.caption_separator, "field 'captionSeparator'");
    target.ignoreOptionsView = Utils.findRequiredViewAsType(source, R.id.ignore_options, "field 'ignoreOptionsView'", TextViewPlus.class);
  }

  @Override
  public void unbind() {
    ImageFeedAdapter.ViewHolder target = this.target;
    // A repeated unbind fails fast with IllegalStateException instead of silently clearing an
    // already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so even a partly finished unbind
    // counts as done.
    this.target = null;

    target.maskProfileImageView = null;
    target.userHandler = null;
    target.itemRecordName = null;
    target.shareButton = null;
    target.postImageView = null;
    target.postLowQualityImageView = null;
    target.likesCountTextView = null;
    target.commentsCountTextView = null;
    target.captionEllipsizingTextView = null;
    target.inFeedAuthorProfile = null;
    target.profileView = null;
    target.likeImageOpenBtn = null;
    target.captionSeparator = null;
    target.ignoreOptionsView = null;
  }
}
