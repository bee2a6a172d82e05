/*
 * Attaches TermsConditionsViewHolder's bullet and description fields to their views in one row,
 * looked up by id and required to be TextViewPlus. unbind clears both fields and may run only
 * once, since a second call throws IllegalStateException.
 */
package com.synora.android.shared.inAppBilling.view.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class TermsConditionsAdapter$TermsConditionsViewHolder_ViewBinding implements Unbinder {
  public TermsConditionsAdapter.TermsConditionsViewHolder target;

  @UiThread
  public TermsConditionsAdapter$TermsConditionsViewHolder_ViewBinding(TermsConditionsAdapter.TermsConditionsViewHolder target, View source) {
    this.target = target;

    // A missing id or a wrong view type fails here, when the holder is built, rather than later
    // when bindView sets the text.
    target.tvBullet = Utils.findRequiredViewAsType(source, R.id.tv_bullet, "field 'tvBullet'", TextViewPlus.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextViewPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TermsConditionsAdapter.TermsConditionsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBullet = null;
    target.tvDescription = null;
  }
}
