/*
 * Wires a ComposeUserAccountsAdapter.ViewHolder to its item layout. The constructor looks up each
 * required view by id, casts it to the holder's field type and stores it on the holder. It also
 * attaches debounced click listeners to the profile image and the remove icon, and each listener
 * calls the holder's matching handler. The two clickable views are kept in this object so that
 * unbind can detach their listeners. unbind clears the holder's fields and may run only once; a
 * second call throws IllegalStateException.
 */
package com.synora.android.shared.publish.compose.view.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;

public class ComposeUserAccountsAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ComposeUserAccountsAdapter.ViewHolder target;

  public View viewProfileImage;

  public View viewRemoveImage;

  public ComposeUserAccountsAdapter$ViewHolder_ViewBinding(ComposeUserAccountsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The quoted text names the field and the method only for the error that ButterKnife raises
    // when this id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.user_account_profile_image, "field 'userAccountProfileImage' and method 'onUserProfileIconClicked'");
    target.userAccountProfileImage = Utils.castView(view, R.id.user_account_profile_image, "field 'userAccountProfileImage'", MaskImageView.class);
    viewProfileImage = view;
    // Debouncing drops rapid repeat taps, so a double tap does not reach onUserProfileIconClicked
    // twice in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserProfileIconClicked();
      }
    });
    target.userAccountPlatformIconView = Utils.findRequiredViewAsType(source, R.id.user_account_type_image, "field 'userAccountPlatformIconView'", PlatformIconView.class);
    view = Utils.findRequiredView(source, R.id.user_account_remove, "field 'userAccountRemoveImage' and method 'onRemoveAccountClicked'");
    target.userAccountRemoveImage = Utils.castView(view, R.id.user_account_remove, "field 'userAccountRemoveImage'", ImageView.class);
    viewRemoveImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveAccountClicked();
      }
    });
    target.boardsCountTextView = Utils.findRequiredViewAsType(source, R.id.boards_count, "field 'boardsCountTextView'", TextViewPlus.class);
    target.userAccountPlatformDisabledOverlay = Utils.findRequiredViewAsType(source, R.id.user_account_platform_disabled_overlay, "field 'userAccountPlatformDisabledOverlay'", ImageView.class);
  }

  @Override
  public void unbind() {
    // A local copy is taken so the holder's fields can still be cleared after this.target is
    // nulled; the null target is what the next call checks.
    ComposeUserAccountsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userAccountProfileImage = null;
    target.userAccountPlatformIconView = null;
    target.userAccountRemoveImage = null;
    target.boardsCountTextView = null;
    target.userAccountPlatformDisabledOverlay = null;

    // The anonymous listeners capture target, so they are removed here along with the stored view
    // references.
    viewProfileImage.setOnClickListener(null);
    viewProfileImage = null;
    viewRemoveImage.setOnClickListener(null);
    viewRemoveImage = null;
  }
}
