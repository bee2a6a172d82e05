/*
 * Attaches the six views of an account row (profile image, name, screen name, platform icon,
 * container, check mark) to the holder's fields when constructed, and clears them on unbind. The
 * holder's constructor relies on this running first, because it sets a click listener on
 * accountContainerBtn right after binding.
 */
package com.synora.android.v2.powerFeatures;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.v1.views.MaskImageView;

public class AccountsAdapter$AccountListViewHolder_ViewBinding implements Unbinder {
  public AccountsAdapter.AccountListViewHolder target;

  @UiThread
  public AccountsAdapter$AccountListViewHolder_ViewBinding(AccountsAdapter.AccountListViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails if the row layout lacks the id or the view has another type, so the layout
    // must contain all six views.
    target.accountProfileImageMiv = Utils.findRequiredViewAsType(source, R.id.account_profile_image_miv, "field 'accountProfileImageMiv'", MaskImageView.class);
    target.userNameTxtview = Utils.findRequiredViewAsType(source, R.id.user_name_txtview, "field 'userNameTxtview'", TextView.class);
    target.userScreennameTxtview = Utils.findRequiredViewAsType(source, R.id.user_screenname_txtview, "field 'userScreennameTxtview'", TextView.class);
    target.accountProfilePlatformIconView = Utils.findRequiredViewAsType(source, R.id.account_profile_platform_icon_view, "field 'accountProfilePlatformIconView'", PlatformIconView.class);
    target.accountContainerBtn = Utils.findRequiredViewAsType(source, R.id.account_container_btn, "field 'accountContainerBtn'", RelativeLayout.class);
    target.selectedAccountCheckImageView = Utils.findRequiredViewAsType(source, R.id.selected_account_check_imageView, "field 'selectedAccountCheckImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountsAdapter.AccountListViewHolder target = this.target;
    // Binding can be cleared only once; the target is nulled below before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All six fields are nulled so the holder no longer holds the row's views.
    target.accountProfileImageMiv = null;
    target.userNameTxtview = null;
    target.userScreennameTxtview = null;
    target.accountProfilePlatformIconView = null;
    target.accountContainerBtn = null;
    target.selectedAccountCheckImageView = null;
  }
}
