/*
 * Binds AutoDMsFragment's views to its @Bind fields by view id, after the superclass binder has
 * bound the base fragment's fields. findRequiredView fails when a view with the id is missing, and
 * castView casts the view to the field's type. unbind calls super.unbind first, then sets each of
 * these fields back to null.
 */
package com.synora.android.prescriptionsActivity.prescriptions.autoDM;

import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment$$ViewBinder;

public class AutoDMsFragment$$ViewBinder<T extends AutoDMsFragment> extends BasePrescriptionFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.existingAutoDMsRecycleView, "field 'existingAutoDMsRecycleView'");
    target.existingAutoDMsRecycleView = finder.castView(view, R.id.existingAutoDMsRecycleView, "field 'existingAutoDMsRecycleView'");
    view = finder.findRequiredView(source, R.id.freeUserNoteBody, "field 'freeUserNoteBody'");
    target.freeUserNoteBody = finder.castView(view, R.id.freeUserNoteBody, "field 'freeUserNoteBody'");
    view = finder.findRequiredView(source, R.id.freeUserNoteTxtview, "field 'freeUserNoteTxtview'");
    target.freeUserNoteTxtview = finder.castView(view, R.id.freeUserNoteTxtview, "field 'freeUserNoteTxtview'");
    view = finder.findRequiredView(source, R.id.listHeader, "field 'listHeader'");
    target.listHeader = finder.castView(view, R.id.listHeader, "field 'listHeader'");
    view = finder.findRequiredView(source, R.id.cfProgressLoader, "field 'cfProgressLoader'");
    target.cfProgressLoader = finder.castView(view, R.id.cfProgressLoader, "field 'cfProgressLoader'");
    view = finder.findRequiredView(source, R.id.headerCollapsingToolbar, "field 'headerCollapsingToolbar'");
    target.headerCollapsingToolbar = finder.castView(view, R.id.headerCollapsingToolbar, "field 'headerCollapsingToolbar'");
    view = finder.findRequiredView(source, R.id.titleSeparator, "field 'titleSeparator'");
    // The titleSeparator field is a plain View, so no cast is needed.
    target.titleSeparator = view;
    view = finder.findRequiredView(source, R.id.filtersLayoutContainer, "field 'filtersLayoutContainer'");
    target.filtersLayoutContainer = finder.castView(view, R.id.filtersLayoutContainer, "field 'filtersLayoutContainer'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.existingAutoDMsRecycleView = null;
    target.freeUserNoteBody = null;
    target.freeUserNoteTxtview = null;
    target.listHeader = null;
    target.cfProgressLoader = null;
    target.headerCollapsingToolbar = null;
    target.titleSeparator = null;
    target.filtersLayoutContainer = null;
  }
}
