/*
 * Connects CustomSwitchView's two label fields to views looked up in a source view, and clears
 * them again on unbind. Lookup fails fast if a required id is missing or has the wrong type.
 * unbind works only once, since target is nulled on the first call and a second call throws.
 */
package com.synora.android.shared.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class CustomSwitchView_ViewBinding implements Unbinder {
  private CustomSwitchView target;

  public CustomSwitchView_ViewBinding(CustomSwitchView target, View source) {
    this.target = target;

    target.offTextView =
        Utils.findRequiredViewAsType(source, R.id.custom_switch_off_textview, "field 'offTextView'",
            TextView.class);
    target.onTextView =
        Utils.findRequiredViewAsType(source, R.id.custom_switch_on_textview, "field 'onTextView'",
            TextView.class);
  }

  @Override public void unbind() {
    CustomSwitchView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.offTextView = null;
    target.onTextView = null;
  }
}
