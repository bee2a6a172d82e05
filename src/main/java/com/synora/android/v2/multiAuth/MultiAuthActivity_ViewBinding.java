/*
 * Assigns four view fields of MultiAuthActivity from a source view and later clears them. The
 * constructor looks up each view by id with a required-type check, and unbind nulls its own target
 * reference as well as the fields, so it can run only once per binding.
 */
package com.synora.android.v2.multiAuth;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.ErrorStateView;
import com.synora.android.shared.widget.TextViewPlus;

public class MultiAuthActivity_ViewBinding implements Unbinder {
  public MultiAuthActivity target;

  public MultiAuthActivity_ViewBinding(MultiAuthActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException when an id is absent from source or its view is not of the
    // given class; the description string names the field in that message.
    target.multiAuthListView = Utils.findRequiredViewAsType(source, R.id.multi_auth_list_view, "field 'multiAuthListView'", RecyclerView.class);
    target.errorStateView = Utils.findRequiredViewAsType(source, R.id.fullscreen_error_state_view, "field 'errorStateView'", ErrorStateView.class);
    target.multiAuthButton = Utils.findRequiredViewAsType(source, R.id.button_multiauth, "field 'multiAuthButton'", Button.class);
    target.close_button = Utils.findRequiredViewAsType(source, R.id.multi_auth_toolbar_close_btn, "field 'close_button'", TextViewPlus.class);
  }

  @Override
  public void unbind() {
    MultiAuthActivity target = this.target;
    // Since target is cleared right after this check, a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiAuthListView = null;
    target.errorStateView = null;
    target.multiAuthButton = null;
    target.close_button = null;
  }
}
