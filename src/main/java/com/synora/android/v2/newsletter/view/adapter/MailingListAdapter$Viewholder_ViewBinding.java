/*
 * Fills the six view fields of a MailingListAdapter.Viewholder from one row view and clears them
 * again in unbind. Every id must exist in the row view with the listed type, or the constructor
 * throws. No click listeners are set here; the holder wires the delete button itself in bindView.
 */
package com.synora.android.v2.newsletter.view.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;

public class MailingListAdapter$Viewholder_ViewBinding implements Unbinder {
  public MailingListAdapter.Viewholder target;

  public MailingListAdapter$Viewholder_ViewBinding(MailingListAdapter.Viewholder target, View source) {
    this.target = target;

    // source is the row view the holder passes to ButterKnife.bind, so ids are searched only
    // within that one row.
    target.contactImage = Utils.findRequiredViewAsType(source, R.id.contact_image, "field 'contactImage'", MaskImageView.class);
    target.contactEmail = Utils.findRequiredViewAsType(source, R.id.contact_email, "field 'contactEmail'", TextViewPlus.class);
    target.contactName = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contactName'", TextViewPlus.class);
    target.subscriptionDetails = Utils.findRequiredViewAsType(source, R.id.subscription_details, "field 'subscriptionDetails'", TextViewPlus.class);
    target.deleteSubscriberButton = Utils.findRequiredViewAsType(source, R.id.delete_subscriber, "field 'deleteSubscriberButton'", TextViewPlus.class);
    target.deletingProgress = Utils.findRequiredViewAsType(source, R.id.deleting_progress, "field 'deletingProgress'", CFProgressLoader.class);
  }

  @Override
  public void unbind() {
    MailingListAdapter.Viewholder target = this.target;
    // Unbinding twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder's fields are null, so calling bindView on an unbound holder would fail
    // on its first view access.
    target.contactImage = null;
    target.contactEmail = null;
    target.contactName = null;
    target.subscriptionDetails = null;
    target.deleteSubscriberButton = null;
    target.deletingProgress = null;
  }
}
