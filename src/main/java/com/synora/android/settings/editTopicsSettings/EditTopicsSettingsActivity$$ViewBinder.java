/*
 * Fills the four view fields of EditTopicsSettingsActivity. bind looks up each view by its numeric
 * id in the source, requiring it to exist, and casts it into the matching field; unbind nulls the
 * same four fields. The quoted field names label the field in the error raised if a view is
 * missing or has the wrong type.
 */
package com.synora.android.settings.editTopicsSettings;

import android.view.View;

import butterknife.ButterKnife;

public class EditTopicsSettingsActivity$$ViewBinder<T extends EditTopicsSettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // One local is reused for every lookup, and each find and cast pair must use the same id.
    View view;
    view = finder.findRequiredView(source, 2131624154, "field 'progressLoader'");
    target.progressLoader = finder.castView(view, 2131624154, "field 'progressLoader'");
    view = finder.findRequiredView(source, 2131624149, "field 'bottomSheetInput'");
    target.bottomSheetInput = finder.castView(view, 2131624149, "field 'bottomSheetInput'");
    view = finder.findRequiredView(source, 2131624150, "field 'errorStateContainer'");
    target.errorStateContainer = finder.castView(view, 2131624150, "field 'errorStateContainer'");
    view = finder.findRequiredView(source, 2131624153, "field 'errorStateView'");
    target.errorStateView = finder.castView(view, 2131624153, "field 'errorStateView'");
  }

  /**
   * Nulling the fields lets the views be released once the target is done with them.
   */
  @Override public void unbind(T target) {
    target.progressLoader = null;
    target.bottomSheetInput = null;
    target.errorStateContainer = null;
    target.errorStateView = null;
  }
}
