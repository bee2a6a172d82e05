/*
 * Connects a MentionsAdapter.ViewHolder to its row view. The constructor finds five required child
 * views by id, casts each to its declared type and assigns it to the holder. unbind clears those
 * fields and the target so the row views are no longer held through this binding.
 */
package com.synora.android.shared.publish.core.view.widget.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;

public class MentionsAdapter$ViewHolder_ViewBinding implements Unbinder {
  public MentionsAdapter.ViewHolder target;

  public MentionsAdapter$ViewHolder_ViewBinding(MentionsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.mention_name, "field 'textView'", TextView.class);
    target.verifiedTextView = Utils.findRequiredViewAsType(source, R.id.mention_verified, "field 'verifiedTextView'", TextViewPlus.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", MaskImageView.class);
    target.accountType = Utils.findRequiredViewAsType(source, R.id.account_identifier, "field 'accountType'", ImageView.class);
    target.handle = Utils.findRequiredViewAsType(source, R.id.handle, "field 'handle'", TextView.class);
  }

  @Override
  public void unbind() {
    MentionsAdapter.ViewHolder target = this.target;
    // unbind may run only once. A null target marks the bindings as already cleared, and a repeat
    // call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.verifiedTextView = null;
    target.profileImage = null;
    target.accountType = null;
    target.handle = null;
  }
}
