/*
 * Attaches MyFeedFragment's public view fields to the views of an inflated layout by id, and wires
 * the image search button's click to onImageSearchClicked. Each required lookup fails with the
 * quoted field description if the id is missing or the view has the wrong type. unbind reverses
 * everything and can run only once.
 */
package com.synora.android.v2.NavBarHome.myContent.view;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.synora.android.R;
import com.synora.android.shared.widget.ErrorStateView;

public class MyFeedFragment_ViewBinding implements Unbinder {
  public MyFeedFragment target;

  /**
   * Holds the button view so unbind can clear its click listener after the fragment's own field
   * has been nulled.
   */
  public View view2131362735;

  @UiThread
  public MyFeedFragment_ViewBinding(MyFeedFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.my_article_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_to_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.errorStateView = Utils.findRequiredViewAsType(source, R.id.fullscreen_error_state_view, "field 'errorStateView'", ErrorStateView.class);
    target.progressLoaderView = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'progressLoaderView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.image_search_button, "field 'imageSearchButton' and method 'onImageSearchClicked'");
    target.imageSearchButton = Utils.castView(view, R.id.image_search_button, "field 'imageSearchButton'", FloatingActionButton.class);
    view2131362735 = view;
    // The debouncing listener ignores a quick repeat tap, so a double tap does not open the search
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageSearchClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFeedFragment target = this.target;
    // Clearing target before the fields turns a second unbind into an IllegalStateException
    // instead of a silent repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.errorStateView = null;
    target.progressLoaderView = null;
    target.imageSearchButton = null;

    // Removing the listener stops the button from keeping a reference to the fragment through the
    // click callback.
    view2131362735.setOnClickListener(null);
    view2131362735 = null;
  }
}
