/*
 * Binds the activity's progress loader from the given root view and clears it on unbind. A second
 * unbind throws, because the first one sets the target to null.
 */
package com.synora.android.v2.postingSchedule.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;

public class PostingScheduleActivity_ViewBinding implements Unbinder {
  public PostingScheduleActivity target;

  public PostingScheduleActivity_ViewBinding(PostingScheduleActivity target, View source) {
    this.target = target;

    target.cfProgressLoader = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'cfProgressLoader'", CFProgressLoader.class);
  }

  @Override
  public void unbind() {
    PostingScheduleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cfProgressLoader = null;
  }
}
