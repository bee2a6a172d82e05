/*
 * Wires the connected-row holder to its layout by id (logo, name, account count, the inner
 * container and the two outer containers) and releases them on unbind. Unlike the tile binding,
 * the root container is looked up as a plain ViewGroup and the logo under platform_logo_imageview,
 * matching this holder's own field types and ids.
 */
package com.synora.android.myProfile.view.fragment.platformPicker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class PlatformPickerAdapter$PlatformConnectedViewHolder_ViewBinding implements Unbinder {
  public PlatformPickerAdapter.PlatformConnectedViewHolder target;

  @UiThread
  public PlatformPickerAdapter$PlatformConnectedViewHolder_ViewBinding(
      PlatformPickerAdapter.PlatformConnectedViewHolder target, View source) {
    this.target = target;

    // The string only feeds the error message when the view is missing or of the wrong type.
    target.logoImageView = Utils.findRequiredViewAsType(source, R.id.platform_logo_imageview, "field 'logoImageView'", ImageView.class);
    target.platformDisplayNameTextView = Utils.findRequiredViewAsType(source, R.id.platform_display_name_textview, "field 'platformDisplayNameTextView'", TextView.class);
    target.userCountTextView = Utils.findRequiredViewAsType(source, R.id.user_count_textview, "field 'userCountTextView'", TextView.class);
    target.connectedPlatformContainer = Utils.findRequiredViewAsType(source, R.id.connected_platform_container, "field 'connectedPlatformContainer'", LinearLayout.class);
    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
    target.parentContainer = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'parentContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlatformPickerAdapter.PlatformConnectedViewHolder target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Views are released so the holder no longer keeps the row's view hierarchy reachable.
    target.logoImageView = null;
    target.platformDisplayNameTextView = null;
    target.userCountTextView = null;
    target.connectedPlatformContainer = null;
    target.rootContainer = null;
    target.parentContainer = null;
  }
}
