/*
 * Binds PostPublisherFragment's single view. The constructor looks up the required publish
 * progress loader in the source hierarchy and stores it in the fragment. unbind clears it again
 * and throws on a second call, because target is already null by then.
 */
package com.synora.android.shared.publish.compose.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.publish.core.view.widget.PublishProgressLoader;

public class PostPublisherFragment_ViewBinding implements Unbinder {
  public PostPublisherFragment target;

  public PostPublisherFragment_ViewBinding(PostPublisherFragment target, View source) {
    this.target = target;

    target.publishProgressLoader = Utils.findRequiredViewAsType(source, R.id.publish_progress_loader, "field 'publishProgressLoader'", PublishProgressLoader.class);
  }

  @Override
  public void unbind() {
    PostPublisherFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.publishProgressLoader = null;
  }
}
