/*
 * Binds AuthGroupView's fields to views found in its inflated layout and forwards debounced clicks
 * on the auth_group_view root to viewClicked. The clickable view is also kept here, so unbind can
 * remove its listener after nulling the view fields. unbind may be called only once.
 */
package com.synora.android.v2.NavBarHome.view;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;

public class AuthGroupView_ViewBinding implements Unbinder {
  public AuthGroupView target;

  public View authGroupViewClickable;

  public AuthGroupView_ViewBinding(final AuthGroupView target, View source) {
    this.target = target;

    // Looked up untyped once, then cast for the field and reused for the listener, so one lookup
    // serves both.
    View view = Utils.findRequiredView(source, R.id.auth_group_view, "field 'authGroupView' and method 'viewClicked'");
    target.authGroupView = Utils.castView(view, R.id.auth_group_view, "field 'authGroupView'", ConstraintLayout.class);
    authGroupViewClickable = view;
    // Debounced, so a rapid double tap reports the selection once.
    authGroupViewClickable.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClicked();
      }
    });
    // Each typed lookup throws if the id is missing or the view has another type, naming the field
    // in the message.
    target.containerView = Utils.findRequiredViewAsType(source, R.id.container, "field 'containerView'", ConstraintLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", MaskImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.selectionIcon = Utils.findRequiredViewAsType(source, R.id.selection, "field 'selectionIcon'", TextViewPlus.class);
  }

  @Override
  public void unbind() {
    AuthGroupView target = this.target;
    // The first unbind set target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.authGroupView = null;
    target.containerView = null;
    target.image = null;
    target.name = null;
    target.selectionIcon = null;

    // The listener captures target, so removing it stops the view from calling viewClicked after
    // unbind.
    authGroupViewClickable.setOnClickListener(null);
    authGroupViewClickable = null;
  }
}
