/*
 * Connects a ReauthenticateChannelView's fields to child views found by id in a source view, and
 * sends clicks on the selection view to the target's viewClicked method. The constructor does
 * every lookup at once and fails if a required view is missing or has the wrong type. unbind must
 * be called once afterwards; it clears each field and the click listener so the target no longer
 * holds the views.
 */
package com.synora.android.v2.NavBarHome.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;

public class ReauthenticateChannelView_ViewBinding implements Unbinder {
  public ReauthenticateChannelView target;

  /**
   * Keeps the selection view so that unbind can remove the listener set on it; it is the same
   * object stored in target.selectionIcon.
   */
  public View view7f0a0867;

  @UiThread
  public ReauthenticateChannelView_ViewBinding(ReauthenticateChannelView target, View source) {
    this.target = target;

    View view;
    target.reauthenticateChannelView = Utils.findRequiredViewAsType(source, R.id.reauthenticate_channel_view, "field 'reauthenticateChannelView'", ConstraintLayout.class);
    target.containerView = Utils.findRequiredViewAsType(source, R.id.container, "field 'containerView'", ConstraintLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", MaskImageView.class);
    target.platformIconView = Utils.findRequiredViewAsType(source, R.id.thirdpartysite_icon, "field 'platformIconView'", PlatformIconView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // The view is looked up once and used both as the typed selectionIcon field and as the click
    // source, so the two always match.
    view = Utils.findRequiredView(source, R.id.selection, "field 'selectionIcon' and method 'viewClicked'");
    target.selectionIcon = Utils.castView(view, R.id.selection, "field 'selectionIcon'", TextViewPlus.class);
    view7f0a0867 = view;
    // DebouncingOnClickListener ignores taps that come in quick succession, so one gesture does
    // not call viewClicked several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReauthenticateChannelView target = this.target;
    // A second unbind throws instead of passing silently, because the first call sets target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reauthenticateChannelView = null;
    target.containerView = null;
    target.image = null;
    target.platformIconView = null;
    target.name = null;
    target.selectionIcon = null;

    view7f0a0867.setOnClickListener(null);
    view7f0a0867 = null;
  }
}
