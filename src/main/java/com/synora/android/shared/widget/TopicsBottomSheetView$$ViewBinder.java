/*
 * Wires nine view fields of a TopicsBottomSheetView to children found in a source, and clears them
 * again. bind looks up each child by its id through the Finder and casts it to the field's type.
 * unbind nulls the same nine fields so the target stops holding those views.
 */
package com.synora.android.shared.widget;

import android.view.View;

import butterknife.ButterKnife;

public class TopicsBottomSheetView$$ViewBinder<T extends com.synora.android.shared.widget.TopicsBottomSheetView> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view; 
    // The quoted string only labels the error text; the castView on the next line checks the child
    // against the field's declared type, so a child of another class fails there.
    view = finder.findRequiredView(source, 2131625337, "field 'collapsedToolbar'"); 
    target.collapsedToolbar = finder.castView(view, 2131625337, "field 'collapsedToolbar'"); 
    view = finder.findRequiredView(source, 2131624151, "field 'expandedToolbar'"); 
    target.expandedToolbar = finder.castView(view, 2131624151, "field 'expandedToolbar'"); 
    view = finder.findRequiredView(source, 2131625338, "field 'collapseButton'"); 
    target.collapseButton = finder.castView(view, 2131625338, "field 'collapseButton'"); 
    view = finder.findRequiredView(source, 2131624152, "field 'backButton'"); 
    target.backButton = finder.castView(view, 2131624152, "field 'backButton'"); 
    view = finder.findRequiredView(source, 2131625339, "field 'dataContainer'"); 
    target.dataContainer = finder.castView(view, 2131625339, "field 'dataContainer'"); 
    view = finder.findRequiredView(source, 2131624388, "field 'doneButton'"); 
    target.doneButton = finder.castView(view, 2131624388, "field 'doneButton'"); 
    view = finder.findRequiredView(source, 2131624396, "field 'doneButtonText'"); 
    target.doneButtonText = finder.castView(view, 2131624396, "field 'doneButtonText'"); 
    view = finder.findRequiredView(source, 2131624397, "field 'doneButtonProgressLoader'"); 
    target.doneButtonProgressLoader = finder.castView(view, 2131624397, "field 'doneButtonProgressLoader'"); 
    view = finder.findRequiredView(source, 2131625340, "field 'expandButton'"); 
    target.expandButton = finder.castView(view, 2131625340, "field 'expandButton'"); 
  }

  @Override 
  public void unbind(T target) { 
    target.collapsedToolbar = null;
    target.expandedToolbar = null;
    target.collapseButton = null;
    target.backButton = null;
    target.dataContainer = null;
    target.doneButton = null;
    target.doneButtonText = null;
    target.doneButtonProgressLoader = null;
    target.expandButton = null;
  }
}
