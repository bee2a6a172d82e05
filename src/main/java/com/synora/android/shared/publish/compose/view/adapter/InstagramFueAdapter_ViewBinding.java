/*
 * Binding for InstagramFueAdapter. The constructor looks up the required slide description view in
 * the source as a TextViewPlus, and unbind throws IllegalStateException saying the bindings are
 * already cleared.
 */
package com.synora.android.shared.publish.compose.view.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class InstagramFueAdapter_ViewBinding implements Unbinder {
  public InstagramFueAdapter_ViewBinding(InstagramFueAdapter target, View source) {
    Utils.findRequiredViewAsType(source, R.id.slide_description, "field 'description'", TextViewPlus.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
