/*
 * Binds the grid cell holder's image and progress bar from a cell view, and clears them again on
 * unbind. The constructor looks both views up at once and fails if a required id is absent or has
 * the wrong type. Unbind works a single time: it nulls the stored target, so a second call throws.
 */
package com.synora.android.v1.instagram.profile.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class InstaProfileGridAdapter$ImageViewHolder_ViewBinding implements Unbinder {
  private InstaProfileGridAdapter.ImageViewHolder target;

  public InstaProfileGridAdapter$ImageViewHolder_ViewBinding(
      InstaProfileGridAdapter.ImageViewHolder target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when the view is missing.
    target.image = Utils.findRequiredViewAsType(source, R.id.instagram_profile_grid_element_imageView, "field 'image'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.instagram_profile_grid_element_progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    InstaProfileGridAdapter.ImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.progressBar = null;
  }
}
