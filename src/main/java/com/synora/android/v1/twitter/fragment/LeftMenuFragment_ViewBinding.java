/*
 * Sets the five footer views of LeftMenuFragment from a source view, and clears them again on
 * unbind.
 */
package com.synora.android.v1.twitter.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class LeftMenuFragment_ViewBinding implements Unbinder {
  public LeftMenuFragment target;

  @UiThread
  public LeftMenuFragment_ViewBinding(LeftMenuFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted field name goes into that error message.
    target.tvMiddle = Utils.findRequiredViewAsType(source, R.id.left_menu_footer_tv_middle, "field 'tvMiddle'", TextView.class);
    target.tvBottom1 = Utils.findRequiredViewAsType(source, R.id.left_menu_footer_tv_bottom1, "field 'tvBottom1'", TextView.class);
    target.tvBottom2 = Utils.findRequiredViewAsType(source, R.id.left_menu_footer_tv_bottom2, "field 'tvBottom2'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.left_menu_footer_tv_version, "field 'tvVersion'", TextView.class);
    target.btnHere = Utils.findRequiredViewAsType(source, R.id.left_menu_footer_btn_middle, "field 'btnHere'", Button.class);
  }

  @Override
  public void unbind() {
    LeftMenuFragment target = this.target;
    // A second unbind throws, because target is cleared to null on the first one before the views
    // are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMiddle = null;
    target.tvBottom1 = null;
    target.tvBottom2 = null;
    target.tvVersion = null;
    target.btnHere = null;
  }
}
