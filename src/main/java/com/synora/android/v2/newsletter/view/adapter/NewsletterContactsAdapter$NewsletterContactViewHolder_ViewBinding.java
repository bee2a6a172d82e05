/*
 * Fills the four view fields of a NewsletterContactsAdapter.NewsletterContactViewHolder from one
 * row view and clears them in unbind. A missing id, or a view of another type such as a
 * non-CheckBox selection view, makes the constructor throw. No listeners are set here, and a
 * second unbind throws because target is already null.
 */
package com.synora.android.v2.newsletter.view.adapter;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;

public class NewsletterContactsAdapter$NewsletterContactViewHolder_ViewBinding implements Unbinder {
  public NewsletterContactsAdapter.NewsletterContactViewHolder target;

  public NewsletterContactsAdapter$NewsletterContactViewHolder_ViewBinding(NewsletterContactsAdapter.NewsletterContactViewHolder target, View source) {
    this.target = target;

    target.contactImage = Utils.findRequiredViewAsType(source, R.id.contact_image, "field 'contactImage'", MaskImageView.class);
    target.contactEmail = Utils.findRequiredViewAsType(source, R.id.contact_email, "field 'contactEmail'", TextViewPlus.class);
    target.contactName = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contactName'", TextViewPlus.class);
    // The holder's bindView both reads and writes this checkbox, so it must stay a CheckBox in the
    // row layout.
    target.contactSelectionCheckbox = Utils.findRequiredViewAsType(source, R.id.contact_selection_checkbox, "field 'contactSelectionCheckbox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    NewsletterContactsAdapter.NewsletterContactViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactImage = null;
    target.contactEmail = null;
    target.contactName = null;
    target.contactSelectionCheckbox = null;
  }
}
