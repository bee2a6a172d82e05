/*
 * Assigns PublishProgressLoader's five view fields from views under a source view, each found by
 * id and cast to its declared type, and sets them all back to null in unbind.
 */
package com.synora.android.shared.publish.core.view.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class PublishProgressLoader_ViewBinding implements Unbinder {
  public PublishProgressLoader target;

  public PublishProgressLoader_ViewBinding(PublishProgressLoader target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or of another type, so a layout that
    // drops or retypes any of these ids fails at bind time.
    target.uploadPostLoaderContainer = Utils.findRequiredViewAsType(source, R.id.post_loader_container, "field 'uploadPostLoaderContainer'", FrameLayout.class);
    target.progressViewContainer = Utils.findRequiredViewAsType(source, R.id.progress_view_container, "field 'progressViewContainer'", CardView.class);
    target.progressCompletedContainer = Utils.findRequiredViewAsType(source, R.id.progress_completed_container, "field 'progressCompletedContainer'", CardView.class);
    target.successTick = Utils.findRequiredViewAsType(source, R.id.success_tick, "field 'successTick'", TextViewPlus.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PublishProgressLoader target = this.target;
    // target is nulled on the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uploadPostLoaderContainer = null;
    target.progressViewContainer = null;
    target.progressCompletedContainer = null;
    target.successTick = null;
    target.progressBar = null;
  }
}
