/*
 * Connects the six view fields of an EditWebsiteActivity to views in its layout and clears them
 * again. bind() is reached through ButterKnife.bind in the activity's onCreate, after
 * setContentView, and unbind() releases the references.
 */
package com.synora.android.settings.editWebsiteSettings;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synora.android.R;

public class EditWebsiteActivity$$ViewBinder<T extends EditWebsiteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair first looks the id up with findRequiredView, which fails with the quoted field
    // description if the layout lacks that id, then casts the view to the field's declared type,
    // so the layout must hold all six ids.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.doneButton, "field 'doneBtn'");
    target.doneBtn = finder.castView(view, R.id.doneButton, "field 'doneBtn'");
    view = finder.findRequiredView(source, R.id.etWebsiteName, "field 'websiteEditText'");
    target.websiteEditText = finder.castView(view, R.id.etWebsiteName, "field 'websiteEditText'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.parentContainer, "field 'parentContainer'");
    target.parentContainer = finder.castView(view, R.id.parentContainer, "field 'parentContainer'");
    view = finder.findRequiredView(source, R.id.tvErrorMessage, "field 'errorTextView'");
    target.errorTextView = finder.castView(view, R.id.tvErrorMessage, "field 'errorTextView'");
  }

  /**
   * Nulls every field that bind() set, so the activity keeps no view references after unbinding; a
   * field added to bind() needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.doneBtn = null;
    target.websiteEditText = null;
    target.progressbar = null;
    target.parentContainer = null;
    target.errorTextView = null;
  }
}
