/*
 * Looks up the publish progress loader in the fragment's root view and stores it on the fragment's
 * field. unbind clears that field and drops the held fragment, so a second unbind finds no target
 * and throws.
 */
package com.synora.android.shared.publish.proEdit.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.publish.core.view.widget.PublishProgressLoader;

/**
 * Binds publishProgressLoader from the root view (what ButterKnife.bind looks up for the
 * fragment's @BindView field).
 */
public class ProEditPostPublisherFragment_ViewBinding implements Unbinder {
  public ProEditPostPublisherFragment target;

  public ProEditPostPublisherFragment_ViewBinding(ProEditPostPublisherFragment target, View source) {
    this.target = target;

    // Throws when the layout has no view with this id, or when that view is not a
    // PublishProgressLoader.
    target.publishProgressLoader = Utils.findRequiredViewAsType(source, R.id.publish_progress_loader, "field 'publishProgressLoader'", PublishProgressLoader.class);
  }

  @Override
  public void unbind() {
    ProEditPostPublisherFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.publishProgressLoader = null;
  }
}
