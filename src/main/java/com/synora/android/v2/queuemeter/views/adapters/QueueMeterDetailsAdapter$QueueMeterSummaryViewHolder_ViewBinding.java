/*
 * Connects the summary row holder to its pending-count label and its progress bar by id, and
 * releases both on unbind.
 */
package com.synora.android.v2.queuemeter.views.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.v2.queuemeter.views.QueueMeterProgressBar;

public class QueueMeterDetailsAdapter$QueueMeterSummaryViewHolder_ViewBinding implements Unbinder {
  public QueueMeterDetailsAdapter.QueueMeterSummaryViewHolder target;

  /**
   * Both views are required. If the summary row layout lacks either id, or gives it another type,
   * construction throws.
   */
  public QueueMeterDetailsAdapter$QueueMeterSummaryViewHolder_ViewBinding(
      QueueMeterDetailsAdapter.QueueMeterSummaryViewHolder target, View source) {
    this.target = target;

    target.queueMeterSummaryPending = Utils.findRequiredViewAsType(source, R.id.queue_meter_summary_pending_label, "field 'queueMeterSummaryPending'", TextView.class);
    target.queueMeterSummaryProgressBar = Utils.findRequiredViewAsType(source, R.id.queue_meter_summary_progressbar, "field 'queueMeterSummaryProgressBar'", QueueMeterProgressBar.class);
  }

  @Override
  public void unbind() {
    QueueMeterDetailsAdapter.QueueMeterSummaryViewHolder target = this.target;
    // Only the first unbind succeeds; later calls throw because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.queueMeterSummaryPending = null;
    target.queueMeterSummaryProgressBar = null;
  }
}
