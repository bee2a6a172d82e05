/*
 * Connects TimelineFragment's view fields to views found by id under a root view, and connects two
 * of those views to fragment click methods. The constructor looks up each view with ButterKnife's
 * Utils, which fails on a missing id or a wrong type and uses the description string in the error.
 * It keeps the two clickable views in fields so unbind can remove their listeners. unbind clears
 * every bound field and both listeners, and it works once; a second call throws.
 */
package com.synora.android.shared.publish.timeline.view.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.ErrorStateView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.widget.BlockingListView;

public class TimelineFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, where null signals that bindings are already
   * cleared.
   */
  public TimelineFragment target;

  /**
   * Holds the compose button so unbind can detach its listener; the field name is used as it
   * stands.
   */
  public View view7f0a09b2;

  public View view7f0a0ab8;

  /**
   * source is the root that every id is searched under, and all fields are assigned before the
   * constructor returns.
   */
  public TimelineFragment_ViewBinding(final TimelineFragment target, View source) {
    this.target = target;

    target.listParentLayout = Utils.findRequiredViewAsType(source, R.id.list_parent_layout, "field 'listParentLayout'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.takeoff_timeline_list, "field 'mListView'", BlockingListView.class);
    // The view is fetched as a plain View so it can get the listener, and then cast into the typed
    // field; the description names both the field and the method for error messages.
    View view = Utils.findRequiredView(source, R.id.timeline_btn, "field 'composeNewPostBtn' and method 'onComposeNewPostClicked'");
    target.composeNewPostBtn = Utils.castView(view, R.id.timeline_btn, "field 'composeNewPostBtn'", ImageView.class);
    view7f0a09b2 = view;
    // The debouncing listener passes a tap to onComposeNewPostClicked and drops further taps that
    // arrive before it resets, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onComposeNewPostClicked();
      }
    });
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.takeoff_timeline_layout_bottom, "field 'mBottomLayout'", FrameLayout.class);
    target.errorStateView = Utils.findRequiredViewAsType(source, R.id.timeline_fragment_error_state_view, "field 'errorStateView'", ErrorStateView.class);
    target.gridParentLayout = Utils.findRequiredViewAsType(source, R.id.grid_parent_layout, "field 'gridParentLayout'", RelativeLayout.class);
    // This refresh layout is separate from mSwipeRefreshLayout: this one comes from
    // swipe_to_refresh_layout, and the other from swipe_container.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_to_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", RecyclerView.class);
    target.footerView = Utils.findRequiredViewAsType(source, R.id.gridview_footer_view, "field 'footerView'", ProgressBar.class);
    target.pausedQueueLayout = Utils.findRequiredViewAsType(source, R.id.pausedQueueLayout, "field 'pausedQueueLayout'", RelativeLayout.class);
    // Reuses the local view variable with the same find, cast and listener pattern as the compose
    // button.
    view = Utils.findRequiredView(source, R.id.unpausedQueueCta, "field 'unpausedQueueCta' and method 'unpausedQueueClicked'");
    target.unpausedQueueCta = Utils.castView(view, R.id.unpausedQueueCta, "field 'unpausedQueueCta'", TextViewPlus.class);
    view7f0a0ab8 = view;
    // Taps on the queue call-to-action go to the fragment's unpausedQueueClicked with the same
    // debouncing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.unpausedQueueClicked();
      }
    });
    target.unpausedQueueLoader = Utils.findRequiredViewAsType(source, R.id.unpausedQueueLoader, "field 'unpausedQueueLoader'", CFProgressLoader.class);
  }

  @Override
  public void unbind() {
    // A local copy lets the guard check the field and then clear it before the fragment's fields
    // are nulled.
    TimelineFragment target = this.target;
    // Makes unbind single-use, since calling it after the target is cleared throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to views from a hierarchy it no longer
    // uses.
    target.listParentLayout = null;
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
    target.composeNewPostBtn = null;
    target.mBottomLayout = null;
    target.errorStateView = null;
    target.gridParentLayout = null;
    target.swipeRefreshLayout = null;
    target.gridView = null;
    target.footerView = null;
    target.pausedQueueLayout = null;
    target.unpausedQueueCta = null;
    target.unpausedQueueLoader = null;

    // Removing the listeners stops these views from keeping the anonymous listeners, and through
    // them the fragment, alive.
    view7f0a09b2.setOnClickListener(null);
    view7f0a09b2 = null;
    view7f0a0ab8.setOnClickListener(null);
    view7f0a0ab8 = null;
  }
}
