/*
 * Looks up the four child views of a QueueMeterProgressBar by id in a source view and stores them
 * in its fields, then clears those fields again on unbind.
 */
package com.synora.android.v2.queuemeter.views;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class QueueMeterProgressBar_ViewBinding implements Unbinder {
  public QueueMeterProgressBar target;

  /**
   * Each lookup throws if the id is missing or the view has the wrong type, so the inflated layout
   * must hold all four.
   */
  public QueueMeterProgressBar_ViewBinding(QueueMeterProgressBar target, View source) {
    this.target = target;

    target.queueMeterTarget = Utils.findRequiredViewAsType(source, R.id.queuemeter_target_container, "field 'queueMeterTarget'", ConstraintLayout.class);
    target.queueMeterProgress = Utils.findRequiredView(source, R.id.queuemeter_progress_container, "field 'queueMeterProgress'");
    target.queueMeterTargetLabel = Utils.findRequiredViewAsType(source, R.id.queuemeter_target_label, "field 'queueMeterTargetLabel'", TextView.class);
    target.queueMeterProgressLabel = Utils.findRequiredViewAsType(source, R.id.queuemeter_progress_label, "field 'queueMeterProgressLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    QueueMeterProgressBar target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.queueMeterTarget = null;
    target.queueMeterProgress = null;
    target.queueMeterTargetLabel = null;
    target.queueMeterProgressLabel = null;
  }
}
