/*
 * Binds a GenericBlockViewHolder's title, subtitle, skills title and skills list views from its
 * item layout, and clears those fields again on unbind.
 */
package com.synora.android.myProfile.view.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class ProfileBlocksAdapter$GenericBlockViewHolder_ViewBinding implements Unbinder {
  private ProfileBlocksAdapter.GenericBlockViewHolder target;

  @UiThread
  public ProfileBlocksAdapter$GenericBlockViewHolder_ViewBinding(
      ProfileBlocksAdapter.GenericBlockViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not the requested class; the quoted
    // string names the field in that error.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tv_item_title, "field 'titleTextView'", TextViewPlus.class);
    target.subTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_item_sub_title, "field 'subTitleTextView'", TextViewPlus.class);
    target.skillsTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_skills_title, "field 'skillsTitleTextView'", TextViewPlus.class);
    target.skillsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_profile_skills, "field 'skillsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileBlocksAdapter.GenericBlockViewHolder target = this.target;
    // target is cleared before the fields, so a repeated unbind fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.subTitleTextView = null;
    target.skillsTitleTextView = null;
    target.skillsRecyclerView = null;
  }
}
