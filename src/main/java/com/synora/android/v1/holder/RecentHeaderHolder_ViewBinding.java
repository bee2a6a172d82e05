/*
 * Binds and later clears the title view of a RecentHeaderHolder: the constructor looks up
 * txt_title in the source view, and unbind nulls that field.
 */
package com.synora.android.v1.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class RecentHeaderHolder_ViewBinding implements Unbinder {
  public RecentHeaderHolder target;

  public RecentHeaderHolder_ViewBinding(RecentHeaderHolder target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    RecentHeaderHolder target = this.target;
    // Because target is cleared just below, a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
  }
}
