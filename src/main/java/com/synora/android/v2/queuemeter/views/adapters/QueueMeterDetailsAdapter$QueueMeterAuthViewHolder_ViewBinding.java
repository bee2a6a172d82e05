/*
 * Fills the five view fields of an auth row holder from its inflated item view, checking each
 * view's type, and sets those fields to null again on unbind. The filling happens when the holder
 * calls ButterKnife.bind in its constructor. That is before the holder sets its progress bar
 * color, so the bar field is already present at that point.
 */
package com.synora.android.v2.queuemeter.views.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v2.queuemeter.views.QueueMeterProgressBar;

public class QueueMeterDetailsAdapter$QueueMeterAuthViewHolder_ViewBinding implements Unbinder {
  public QueueMeterDetailsAdapter.QueueMeterAuthViewHolder target;

  /**
   * A missing id, or a view of another class, such as a progressbar id that is not a
   * QueueMeterProgressBar, throws when the holder is created rather than later at bind time.
   */
  public QueueMeterDetailsAdapter$QueueMeterAuthViewHolder_ViewBinding(QueueMeterDetailsAdapter.QueueMeterAuthViewHolder target,
      View source) {
    this.target = target;

    target.queueMeterAuthImage = Utils.findRequiredViewAsType(source, R.id.queue_meter_auth_image, "field 'queueMeterAuthImage'", MaskImageView.class);
    target.queueMeterAuthPlatform = Utils.findRequiredViewAsType(source, R.id.queue_meter_auth_platform, "field 'queueMeterAuthPlatform'", PlatformIconView.class);
    target.queueMeterAuthName = Utils.findRequiredViewAsType(source, R.id.queue_meter_auth_name, "field 'queueMeterAuthName'", TextView.class);
    target.queueMeterAuthFrequency = Utils.findRequiredViewAsType(source, R.id.queue_meter_auth_frequency, "field 'queueMeterAuthFrequency'", TextView.class);
    target.queueMeterAuthProgressBar = Utils.findRequiredViewAsType(source, R.id.queue_meter_auth_progressbar, "field 'queueMeterAuthProgressBar'", QueueMeterProgressBar.class);
  }

  @Override
  public void unbind() {
    QueueMeterDetailsAdapter.QueueMeterAuthViewHolder target = this.target;
    // Only one unbind is allowed per binding. Target is cleared before the fields, so a repeat
    // call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.queueMeterAuthImage = null;
    target.queueMeterAuthPlatform = null;
    target.queueMeterAuthName = null;
    target.queueMeterAuthFrequency = null;
    target.queueMeterAuthProgressBar = null;
  }
}
