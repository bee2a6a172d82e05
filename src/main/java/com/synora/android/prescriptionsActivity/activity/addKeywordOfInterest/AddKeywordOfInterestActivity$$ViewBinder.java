/*
 * Connects the four view fields of AddKeywordOfInterestActivity to their views in the source, and
 * clears them again on unbind. Each field is found by its id and then cast to the field's declared
 * type.
 */
package com.synora.android.prescriptionsActivity.activity.addKeywordOfInterest;

import android.view.View;

import butterknife.ButterKnife;

public class AddKeywordOfInterestActivity$$ViewBinder<T extends com.synora.android.prescriptionsActivity.activity.addKeywordOfInterest.AddKeywordOfInterestActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found with findRequiredView and then cast. The quoted label names the field in
   * the error raised when that id has no view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131625271, "field 'coordinatorLayoutContainer'");
    target.coordinatorLayoutContainer = finder.castView(view, 2131625271, "field 'coordinatorLayoutContainer'");
    view = finder.findRequiredView(source, 2131625276, "field 'addKeywordEdittext'");
    target.addKeywordEdittext = finder.castView(view, 2131625276, "field 'addKeywordEdittext'");
    view = finder.findRequiredView(source, 2131625274, "field 'selectedLocation'");
    target.selectedLocation = finder.castView(view, 2131625274, "field 'selectedLocation'");
    view = finder.findRequiredView(source, 2131624154, "field 'progressLoader'");
    target.progressLoader = finder.castView(view, 2131624154, "field 'progressLoader'");
  }

  /**
   * Sets the same four fields back to null, so the target no longer holds those views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.coordinatorLayoutContainer = null;
    target.addKeywordEdittext = null;
    target.selectedLocation = null;
    target.progressLoader = null;
  }
}
