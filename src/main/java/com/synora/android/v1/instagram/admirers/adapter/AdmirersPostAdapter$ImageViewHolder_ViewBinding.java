/*
 * Binds the seven row views of an ImageViewHolder by id from an inflated row, and unbind sets
 * those fields back to null. The constructor runs when the holder is built, and unbind may succeed
 * only once per binding.
 */
package com.synora.android.v1.instagram.admirers.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class AdmirersPostAdapter$ImageViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets this to null, which is how a second unbind is detected.
   */
  public AdmirersPostAdapter.ImageViewHolder target;

  public AdmirersPostAdapter$ImageViewHolder_ViewBinding(AdmirersPostAdapter.ImageViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or has another view type, and the
    // quoted field name appears in that error.
    target.image = Utils.findRequiredViewAsType(source, R.id.instagram_admirers_post_row_iv_image, "field 'image'", ImageView.class);
    target.imageThumbNail = Utils.findRequiredViewAsType(source, R.id.instagram_admirers_post_row_iv_thumbnail, "field 'imageThumbNail'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.instagram_admirers_post_row_progressbar, "field 'progressBar'", ProgressBar.class);
    target.buttonLike = Utils.findRequiredViewAsType(source, R.id.instagram_admirers_post_row_btn_like, "field 'buttonLike'", Button.class);
    target.textLikes = Utils.findRequiredViewAsType(source, R.id.instagram_admirers_post_row_tv_likes, "field 'textLikes'", TextView.class);
    target.textComments = Utils.findRequiredViewAsType(source, R.id.instagram_admirers_post_row_tv_comments, "field 'textComments'", TextView.class);
    target.textCaption = Utils.findRequiredViewAsType(source, R.id.instagram_admirers_post_row_tv_caption, "field 'textCaption'", TextView.class);
  }

  @Override
  public void unbind() {
    AdmirersPostAdapter.ImageViewHolder target = this.target;
    // A second call finds target already null and fails rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row views.
    target.image = null;
    target.imageThumbNail = null;
    target.progressBar = null;
    target.buttonLike = null;
    target.textLikes = null;
    target.textComments = null;
    target.textCaption = null;
  }
}
