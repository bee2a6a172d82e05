/*
 * Assigns SuggestionsBottomSheetView's three annotated fields from an inflated layout, looked up
 * by id and checked by type, and clears them on unbind. No click listeners are wired here. A
 * second unbind call throws because target is already null.
 */
package com.synora.android.shared.publish.core.view.widget;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class SuggestionsBottomSheetView_ViewBinding implements Unbinder {
  private SuggestionsBottomSheetView target;

  public SuggestionsBottomSheetView_ViewBinding(SuggestionsBottomSheetView target, View source) {
    this.target = target;

    target.suggestionsContainer = Utils.findRequiredViewAsType(source, R.id.suggestions_container, "field 'suggestionsContainer'", FrameLayout.class);
    target.suggestionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.suggestions_recycler_view, "field 'suggestionsRecyclerView'", RecyclerView.class);
    target.suggestionsLoader = Utils.findRequiredViewAsType(source, R.id.suggestions_loader, "field 'suggestionsLoader'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SuggestionsBottomSheetView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.suggestionsContainer = null;
    target.suggestionsRecyclerView = null;
    target.suggestionsLoader = null;
  }
}
