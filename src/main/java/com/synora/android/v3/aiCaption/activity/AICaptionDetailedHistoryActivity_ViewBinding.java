/*
 * Binds the detailed-history activity's RecyclerView and progress container and wires the close
 * button to closeButtonClicked. unbind clears the fields, detaches the listener and drops the
 * target. A second unbind throws.
 */
package com.synora.android.v3.aiCaption.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class AICaptionDetailedHistoryActivity_ViewBinding implements Unbinder {
  private AICaptionDetailedHistoryActivity target;

  private View closeButtonView;

  public AICaptionDetailedHistoryActivity_ViewBinding(final AICaptionDetailedHistoryActivity target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressViewContainer = Utils.findRequiredViewAsType(source, R.id.progress_view_container, "field 'progressViewContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.close_button, "method 'closeButtonClicked'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.closeButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AICaptionDetailedHistoryActivity target = this.target;
    // The target is null only after a previous unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressViewContainer = null;

    // The listener is detached so the close view no longer holds the activity.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
