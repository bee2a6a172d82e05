/*
 * Binds an ActionBlockViewHolder's title text view from its item layout and clears it on unbind.
 */
package com.synora.android.myProfile.view.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class ProfileBlocksAdapter$ActionBlockViewHolder_ViewBinding implements Unbinder {
  private ProfileBlocksAdapter.ActionBlockViewHolder target;

  @UiThread
  public ProfileBlocksAdapter$ActionBlockViewHolder_ViewBinding(
      ProfileBlocksAdapter.ActionBlockViewHolder target, View source) {
    this.target = target;

    target.buttonTitleTextview = Utils.findRequiredViewAsType(source, R.id.tv_button_title_textview, "field 'buttonTitleTextview'", TextViewPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileBlocksAdapter.ActionBlockViewHolder target = this.target;
    // A second call throws because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonTitleTextview = null;
  }
}
