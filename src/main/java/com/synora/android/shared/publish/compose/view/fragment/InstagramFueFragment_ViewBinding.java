/*
 * Connects InstagramFueFragment's bound view fields and its notification click handler to an
 * inflated layout, and undoes that connection. The constructor looks up three views by id, casts
 * them to their declared types and attaches a click listener that calls
 * onInstagramReminderNotificationClicked. unbind clears the fields and removes that listener.
 */
package com.synora.android.shared.publish.compose.view.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class InstagramFueFragment_ViewBinding implements Unbinder {
  public InstagramFueFragment target;

  /**
   * Keeps the clicked view so unbind can detach its listener.
   */
  public View view7f0a043b;

  @UiThread
  public InstagramFueFragment_ViewBinding(final InstagramFueFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is absent or the view has the wrong type, and the quoted
    // description names the field in the error.
    target.rvInstagramFue = Utils.findRequiredViewAsType(source, R.id.rv_instagram_fue, "field 'rvInstagramFue'", RecyclerView.class);
    target.instagramPageIndicatorLayout = Utils.findRequiredViewAsType(source, R.id.instagram_fue_page_indicator_layout, "field 'instagramPageIndicatorLayout'", LinearLayout.class);
    target.reminderNotificationContainer = Utils.findRequiredViewAsType(source, R.id.instagram_reminder_notification_container, "field 'reminderNotificationContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.instagram_reminder_notification, "method 'onInstagramReminderNotificationClicked'");
    view7f0a043b = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInstagramReminderNotificationClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InstagramFueFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call before the view fields
    // are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvInstagramFue = null;
    target.instagramPageIndicatorLayout = null;
    target.reminderNotificationContainer = null;

    view7f0a043b.setOnClickListener(null);
    view7f0a043b = null;
  }
}
