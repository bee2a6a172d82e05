/*
 * Connects an InstagramFueFragment to its layout: bind looks up three views by resource id, casts
 * them into the fragment's fields and attaches a click listener that calls the fragment's reminder
 * handler. findRequiredView fails with the quoted description when a view is missing. unbind
 * clears the fields again.
 */
package com.synora.android.shared.publish.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class InstagramFueFragment$$ViewBinder<T extends InstagramFueFragment> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624374, "field 'instagramFueViewPager'");
    target.instagramFueViewPager = finder.castView(view, 2131624374, "field 'instagramFueViewPager'");
    view = finder.findRequiredView(source, 2131624375, "field 'instagramPageIndicatorLayout'");
    target.instagramPageIndicatorLayout = finder.castView(view, 2131624375, "field 'instagramPageIndicatorLayout'");
    view = finder.findRequiredView(source, 2131624376, "field 'reminderNotificationContainer'");
    target.reminderNotificationContainer = finder.castView(view, 2131624376, "field 'reminderNotificationContainer'");
    // The click goes through a DebouncingOnClickListener, which drops repeated clicks that arrive
    // in quick succession before forwarding to the fragment.
    view = finder.findRequiredView(source, 2131624377, "method 'onInstagramReminderNotificationClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onInstagramReminderNotificationClicked();
      }
    });
  }

  /**
   * Only the three view fields are cleared; the click listener set in bind stays on its view.
   */
  @Override public void unbind(T target) {
    target.instagramFueViewPager = null;
    target.instagramPageIndicatorLayout = null;
    target.reminderNotificationContainer = null;
  }
}
