/*
 * Binds five action bar and focus views of the home screen to fields of the target, then releases
 * them in unbind. The constructor must succeed before unbind is called. unbind may run only once,
 * because it throws when the target has already been cleared.
 */
package com.synora.android.v1.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.v1.views.MaskImageView;

public class HomeActivity_ViewBinding implements Unbinder {
  public HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.mTextTitleView = Utils.findRequiredViewAsType(source, R.id.ju_action_bar_textView_title, "field 'mTextTitleView'", TextView.class);
    target.mLayoutJuActionBar = Utils.findRequiredViewAsType(source, R.id.home_action_bar, "field 'mLayoutJuActionBar'", RelativeLayout.class);
    // mLeftMenuView takes no class argument and stays a plain View; the other four are cast to
    // their declared types.
    target.mLeftMenuView = Utils.findRequiredView(source, R.id.ju_action_bar_imageView_menu, "field 'mLeftMenuView'");
    target.mLayoutFocus = Utils.findRequiredViewAsType(source, R.id.home_focus_layout, "field 'mLayoutFocus'", LinearLayout.class);
    target.mImageUser = Utils.findRequiredViewAsType(source, R.id.ju_action_bar_imageView_user, "field 'mImageUser'", MaskImageView.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same five fields the constructor set. A field bound above but left out here would
    // keep its view.
    target.mTextTitleView = null;
    target.mLayoutJuActionBar = null;
    target.mLeftMenuView = null;
    target.mLayoutFocus = null;
    target.mImageUser = null;
  }
}
