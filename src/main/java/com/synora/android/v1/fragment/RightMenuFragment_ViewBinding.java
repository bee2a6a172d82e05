/*
 * Binds the three RightMenuFragment view fields by id and clears them again on unbind.
 * findRequiredView fails with an exception when a view is missing.
 */
package com.synora.android.v1.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class RightMenuFragment_ViewBinding implements Unbinder {
  public RightMenuFragment target;

  public RightMenuFragment_ViewBinding(RightMenuFragment target, View source) {
    this.target = target;

    // The description string only appears in the error raised for a missing view.
    target.textSettings = Utils.findRequiredView(source, R.id.textView_settings, "field 'textSettings'");
    target.textUpgrade = Utils.findRequiredView(source, R.id.textView_upgrade, "field 'textUpgrade'");
    target.switchToV2 = Utils.findRequiredViewAsType(source, R.id.tv_right_menu_switch_v2, "field 'switchToV2'", TextView.class);
  }

  @Override
  public void unbind() {
    RightMenuFragment target = this.target;
    // A second unbind throws, because target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textSettings = null;
    target.textUpgrade = null;
    target.switchToV2 = null;
  }
}
