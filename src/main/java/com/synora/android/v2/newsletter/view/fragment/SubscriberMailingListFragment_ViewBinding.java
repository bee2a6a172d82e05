/*
 * Adds one debounced click listener on empty_state_cta, which calls onEmptyStateCtaClicked, on top
 * of the base mailing-list binding. The base constructor binds the inherited fields first.
 */
package com.synora.android.v2.newsletter.view.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class SubscriberMailingListFragment_ViewBinding extends BaseMailinglistFragment_ViewBinding {
  public SubscriberMailingListFragment target;

  public View view7f0a0272;

  public SubscriberMailingListFragment_ViewBinding(
      final SubscriberMailingListFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.empty_state_cta, "method 'onEmptyStateCtaClicked'");
    view7f0a0272 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmptyStateCtaClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Clears its own listener before super.unbind releases the inherited bindings. A second call
    // throws here.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0a0272.setOnClickListener(null);
    view7f0a0272 = null;

    super.unbind();
  }
}
