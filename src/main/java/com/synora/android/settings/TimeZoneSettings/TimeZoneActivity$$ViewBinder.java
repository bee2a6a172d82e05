/*
 * Looks up five required views in the given source and assigns each one, cast to its field type,
 * to a TimeZoneActivity; unbind sets the same five fields back to null so the activity no longer
 * references those views.
 */
package com.synora.android.settings.TimeZoneSettings;

import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;

public class TimeZoneActivity$$ViewBinder<T extends com.synora.android.settings.TimeZoneSettings.TimeZoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.timezone_list, "field 'timezone_list'");
    target.timezone_list = finder.castView(view, R.id.timezone_list, "field 'timezone_list'");
    view = finder.findRequiredView(source, R.id.parent_container, "field 'parent_container'");
    target.parent_container = finder.castView(view, R.id.parent_container, "field 'parent_container'");
    // The quoted text names the field in the error raised when this ID is not found in the source.
    view = finder.findRequiredView(source, R.id.search_edittext, "field 'search_edittext'");
    target.search_edittext = finder.castView(view, R.id.search_edittext, "field 'search_edittext'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.progressbar = null;
    target.timezone_list = null;
    target.parent_container = null;
    target.search_edittext = null;
  }
}
