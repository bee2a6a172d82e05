/*
 * ButterKnife-style binding for CRIgnoreFueWidget. The constructor checks that source holds a
 * tooltip_title view of type TextViewPlus, then throws without assigning anything, and unbind
 * always throws IllegalStateException.
 */
package com.synora.android.v2.widget;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class CRIgnoreFueWidget_ViewBinding implements Unbinder {
  public CRIgnoreFueWidget_ViewBinding(CRIgnoreFueWidget target, View source) {
    Utils.findRequiredViewAsType(source, R.id.tooltip_title, "field 'titleTextView'", TextViewPlus.class);
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
