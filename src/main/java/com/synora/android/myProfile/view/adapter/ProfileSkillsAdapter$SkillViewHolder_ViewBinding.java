/*
 * Wires a SkillViewHolder to its item view. The constructor looks up eight child views by resource
 * id and stores them in the holder's fields. It also attaches a debounced click listener to one
 * more view, and that listener calls the holder's onActionButtonClicked. unbind undoes this by
 * nulling each field and detaching the listener, and it may run only once per binding.
 */
package com.synora.android.myProfile.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.shared.widget.TextViewPlus;

public class ProfileSkillsAdapter$SkillViewHolder_ViewBinding implements Unbinder {
  private ProfileSkillsAdapter.SkillViewHolder target;

  /**
   * Kept so unbind can remove the click listener from the same view it was attached to.
   */
  private View view2131363909;

  public ProfileSkillsAdapter$SkillViewHolder_ViewBinding(final ProfileSkillsAdapter.SkillViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if source has no view with that id, or if the view is not of the given
    // class; the quoted text names the field in that error message.
    target.titleTextview = Utils.findRequiredViewAsType(source, 2131363914, "field 'titleTextview'", TextViewPlus.class);
    target.noteTextView = Utils.findRequiredViewAsType(source, 2131363911, "field 'noteTextView'", TextViewPlus.class);
    target.bulletTextview = Utils.findRequiredViewAsType(source, 2131362106, "field 'bulletTextview'", TextViewPlus.class);
    target.skillTextview = Utils.findRequiredViewAsType(source, 2131363913, "field 'skillTextview'", TextViewPlus.class);
    target.actionButtonTextview = Utils.findRequiredViewAsType(source, 2131363908, "field 'actionButtonTextview'", TextViewPlus.class);
    target.actionButtonImageview = Utils.findRequiredViewAsType(source, 2131363907, "field 'actionButtonImageview'", ImageView.class);
    target.separator = Utils.findRequiredView(source, 2131363912, "field 'separator'");
    target.skillDetailsContainer = Utils.findRequiredViewAsType(source, 2131363910, "field 'skillDetailsContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, 2131363909, "method 'onActionButtonClicked'");
    view2131363909 = view;
    // DebouncingOnClickListener ignores further clicks until the first one has been handled, so a
    // quick double tap calls onActionButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileSkillsAdapter.SkillViewHolder target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextview = null;
    target.noteTextView = null;
    target.bulletTextview = null;
    target.skillTextview = null;
    target.actionButtonTextview = null;
    target.actionButtonImageview = null;
    target.separator = null;
    target.skillDetailsContainer = null;

    view2131363909.setOnClickListener(null);
    view2131363909 = null;
  }
}
