/*
 * Binds the statistics container and its count and name text views by id, failing if any is
 * missing or of the wrong type. unbind clears those fields and throws if called a second time.
 */
package com.synora.android.shared.publish.timeline.view;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class TimelinePostStatisticsView_ViewBinding implements Unbinder {
  public TimelinePostStatisticsView target;

  public TimelinePostStatisticsView_ViewBinding(TimelinePostStatisticsView target, View source) {
    this.target = target;

    target.postStatisticsView = Utils.findRequiredViewAsType(source, R.id.timeline_post_statistics_view, "field 'postStatisticsView'", ConstraintLayout.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    TimelinePostStatisticsView target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.postStatisticsView = null;
    target.count = null;
    target.name = null;
  }
}
