/*
 * Connects TimeZoneActivity's five view fields to views found by ID under a source view, and
 * clears them again. The constructor fills the fields; unbind nulls them and may run only once.
 */
package com.synora.android.v2.settings.TimeZoneSettings;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class TimeZoneActivity_ViewBinding implements Unbinder {
  public TimeZoneActivity target;

  public TimeZoneActivity_ViewBinding(TimeZoneActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing ID or a view of the wrong type fails here, and the quoted
    // field name is used in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.timezone_list = Utils.findRequiredViewAsType(source, R.id.timezone_list, "field 'timezone_list'", RecyclerView.class);
    target.parent_container = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'parent_container'", RelativeLayout.class);
    target.search_edittext = Utils.findRequiredViewAsType(source, R.id.search_edittext, "field 'search_edittext'", EditText.class);
  }

  @Override
  public void unbind() {
    TimeZoneActivity target = this.target;
    // A second unbind throws instead of doing nothing, because target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.progressbar = null;
    target.timezone_list = null;
    target.parent_container = null;
    target.search_edittext = null;
  }
}
