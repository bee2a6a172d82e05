/*
 * Connects AICaptionHistoryActivity to its layout: the constructor finds the recycler view,
 * empty-state layout and progress container by id and stores them on the activity. It also wires
 * the close button to the activity's closeButtonClicked through a debounced click listener. unbind
 * reverses all of this and may run only once per binding.
 */
package com.synora.android.v3.aiCaption.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class AICaptionHistoryActivity_ViewBinding implements Unbinder {
  public AICaptionHistoryActivity target;

  public View view7f0a0187;

  public AICaptionHistoryActivity_ViewBinding(final AICaptionHistoryActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.list_empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.progressViewContainer = Utils.findRequiredViewAsType(source, R.id.progress_view_container, "field 'progressViewContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.close_button, "method 'closeButtonClicked'");
    view7f0a0187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.closeButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AICaptionHistoryActivity target = this.target;
    // A second unbind call fails here because the first call nulled target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyLayout = null;
    target.progressViewContainer = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    view7f0a0187.setOnClickListener(null);
    view7f0a0187 = null;
  }
}
