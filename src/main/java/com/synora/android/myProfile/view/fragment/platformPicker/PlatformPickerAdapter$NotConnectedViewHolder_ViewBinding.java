/*
 * Fills a not-connected tile holder's six view fields from its inflated layout and clears them
 * again on unbind. The constructor must run before the holder's bind touches those views. Unbind
 * may be called only once, since it discards the target reference before nulling the fields.
 */
package com.synora.android.myProfile.view.fragment.platformPicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CustomSwitchView;

public class PlatformPickerAdapter$NotConnectedViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is how a second unbind is detected.
   */
  public PlatformPickerAdapter.NotConnectedViewHolder target;

  @UiThread
  public PlatformPickerAdapter$NotConnectedViewHolder_ViewBinding(
      PlatformPickerAdapter.NotConnectedViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the stated class, for example a
    // switch view that is not a CustomSwitchView.
    target.platformDisplayNameTextView = Utils.findRequiredViewAsType(source, R.id.platform_display_name_textview, "field 'platformDisplayNameTextView'", TextView.class);
    target.logoImageView = Utils.findRequiredViewAsType(source, R.id.logo_imageview, "field 'logoImageView'", ImageView.class);
    target.userCountTextView = Utils.findRequiredViewAsType(source, R.id.user_count_textview, "field 'userCountTextView'", TextView.class);
    target.platformPickerNotConnectedSwitch = Utils.findRequiredViewAsType(source, R.id.platform_picker_not_connected_switch, "field 'platformPickerNotConnectedSwitch'", CustomSwitchView.class);
    target.parentContainer = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'parentContainer'", RelativeLayout.class);
    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlatformPickerAdapter.NotConnectedViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the row's views be released while the holder object itself lives on.
    target.platformDisplayNameTextView = null;
    target.logoImageView = null;
    target.userCountTextView = null;
    target.platformPickerNotConnectedSwitch = null;
    target.parentContainer = null;
    target.rootContainer = null;
  }
}
