/*
 * Attaches six views from the layout to the matching public fields of EditWebsiteActivity by
 * resource id, and clears them all on unbind(). The constructor must run before the activity
 * touches any of those fields, since each starts null.
 */
package com.synora.android.v2.settings.editWebsiteSettings;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.synora.android.R;

public class EditWebsiteActivity_ViewBinding implements Unbinder {
  public EditWebsiteActivity target;

  public EditWebsiteActivity_ViewBinding(EditWebsiteActivity target, View source) {
    this.target = target;

    // Each lookup fails if its id is missing or the view has another type, and the quoted text
    // names the field in that failure. The first failed lookup throws, so later fields stay unset.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.doneBtn = Utils.findRequiredViewAsType(source, R.id.done_fab, "field 'doneBtn'", FloatingActionButton.class);
    target.websiteEditText = Utils.findRequiredViewAsType(source, R.id.website_edittext, "field 'websiteEditText'", EditText.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.parentContainer = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'parentContainer'", CoordinatorLayout.class);
    target.errorTextView = Utils.findRequiredViewAsType(source, R.id.error_textview, "field 'errorTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    EditWebsiteActivity target = this.target;
    // Clearing target first makes a second unbind() throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.doneBtn = null;
    target.websiteEditText = null;
    target.progressbar = null;
    target.parentContainer = null;
    target.errorTextView = null;
  }
}
