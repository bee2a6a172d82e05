/*
 * Connects EditNameActivity's five view fields to views found under a given root and clears them
 * again. The constructor looks up each view by id and expected type, failing with the quoted field
 * name if one is missing or of the wrong type. unbind nulls every field and can succeed only once.
 */
package com.synora.android.v2.settings.EditNameSetting;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.synora.android.R;

public class EditNameActivity_ViewBinding implements Unbinder {
  public EditNameActivity target;

  public EditNameActivity_ViewBinding(EditNameActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.done_btn = Utils.findRequiredViewAsType(source, R.id.done_fab, "field 'done_btn'", FloatingActionButton.class);
    target.name_edittext = Utils.findRequiredViewAsType(source, R.id.name_edittext, "field 'name_edittext'", EditText.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.parent_container = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'parent_container'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    EditNameActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.done_btn = null;
    target.name_edittext = null;
    target.progressbar = null;
    target.parent_container = null;
  }
}
