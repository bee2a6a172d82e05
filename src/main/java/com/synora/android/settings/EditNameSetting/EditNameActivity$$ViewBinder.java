/*
 * Looks up five required views in the given source and stores each one, cast to its field type, on
 * an EditNameActivity; unbind clears the same five fields so the activity no longer holds those
 * views.
 */
package com.synora.android.settings.EditNameSetting;

import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;

public class EditNameActivity$$ViewBinder<T extends com.synora.android.settings.EditNameSetting.EditNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error raised when this ID is not found in the source.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.done_btn, "field 'done_btn'");
    target.done_btn = finder.castView(view, R.id.done_btn, "field 'done_btn'");
    view = finder.findRequiredView(source, R.id.name_edittext, "field 'name_edittext'");
    target.name_edittext = finder.castView(view, R.id.name_edittext, "field 'name_edittext'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.parent_container, "field 'parent_container'");
    target.parent_container = finder.castView(view, R.id.parent_container, "field 'parent_container'");
  }

  /**
   * Nulls exactly the fields that bind set.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.done_btn = null;
    target.name_edittext = null;
    target.progressbar = null;
    target.parent_container = null;
  }
}
