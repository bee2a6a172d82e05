/*
 * Binds an AccountBlockViewHolder's annotated fields to views in its item layout and routes
 * delete-button clicks to onDeleteButtonClicked. unbind reverses every step.
 */
package com.synora.android.myProfile.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class ProfileBlocksAdapter$AccountBlockViewHolder_ViewBinding implements Unbinder {
  private ProfileBlocksAdapter.AccountBlockViewHolder target;

  /**
   * Keeps the delete button so unbind can detach its click listener.
   */
  private View view2131362335;

  @UiThread
  public ProfileBlocksAdapter$AccountBlockViewHolder_ViewBinding(
      final ProfileBlocksAdapter.AccountBlockViewHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has the wrong class; the quoted string
    // names the field in that error.
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.icon_profile_image_view, "field 'profileImageView'", ImageView.class);
    target.usernameTextview = Utils.findRequiredViewAsType(source, R.id.tv_username_textview, "field 'usernameTextview'", TextViewPlus.class);
    target.connectionStatusTextview = Utils.findRequiredViewAsType(source, R.id.tv_connection_status_textview, "field 'connectionStatusTextview'", TextViewPlus.class);
    target.skillsTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_skills_title, "field 'skillsTitleTextView'", TextViewPlus.class);
    target.skillsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_profile_skills, "field 'skillsRecyclerView'", RecyclerView.class);
    // Fetched as a plain View first so the same instance can be cast into the field and given the
    // click listener.
    view = Utils.findRequiredView(source, R.id.b_delete_button, "field 'deleteButton' and method 'onDeleteButtonClicked'");
    target.deleteButton = Utils.castView(view, R.id.b_delete_button, "field 'deleteButton'", TextViewPlus.class);
    view2131362335 = view;
    // The debouncing listener swallows rapid repeat taps, so one burst of taps triggers a single
    // delete request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteButtonClicked();
      }
    });
    target.deleteProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_delete_progress_bar, "field 'deleteProgressBar'", ProgressBar.class);
    target.profileDividerView = Utils.findRequiredView(source, R.id.v_profile_divider_view, "field 'profileDividerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileBlocksAdapter.AccountBlockViewHolder target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImageView = null;
    target.usernameTextview = null;
    target.connectionStatusTextview = null;
    target.skillsTitleTextView = null;
    target.skillsRecyclerView = null;
    target.deleteButton = null;
    target.deleteProgressBar = null;
    target.profileDividerView = null;

    // Removes the listener so the button no longer references the holder after unbinding.
    view2131362335.setOnClickListener(null);
    view2131362335 = null;
  }
}
