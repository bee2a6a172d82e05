/*
 * Connects the ChannelsOfInterestFragment fields to views in its layout and releases them again.
 * bind first lets the base binder fill the inherited fields, then finds each view by id, failing
 * if one is missing, and casts it to the field's type. unbind calls the base and then nulls every
 * field, so the fragment holds no views after teardown.
 */
package com.synora.android.prescriptionsActivity.prescriptions.channelsOfInterest;

import android.view.View;

import butterknife.ButterKnife;

public class ChannelsOfInterestFragment$$ViewBinder<T extends com.synora.android.prescriptionsActivity.prescriptions.channelsOfInterest.ChannelsOfInterestFragment> extends com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The quoted field name is used in the error raised when the view is missing.
    view = finder.findRequiredView(source, 2131624107, "field 'mainContent'");
    target.mainContent = finder.castView(view, 2131624107, "field 'mainContent'");
    view = finder.findRequiredView(source, 2131624343, "field 'accountOfInterestRecycleView'");
    target.accountOfInterestRecycleView = finder.castView(view, 2131624343, "field 'accountOfInterestRecycleView'");
    view = finder.findRequiredView(source, 2131624341, "field 'listHeader'");
    target.listHeader = finder.castView(view, 2131624341, "field 'listHeader'");
    view = finder.findRequiredView(source, 2131624154, "field 'cfProgressLoader'");
    target.cfProgressLoader = finder.castView(view, 2131624154, "field 'cfProgressLoader'");
    view = finder.findRequiredView(source, 2131624339, "field 'headerCollapsingToolbar'");
    target.headerCollapsingToolbar = finder.castView(view, 2131624339, "field 'headerCollapsingToolbar'");
    view = finder.findRequiredView(source, 2131624342, "field 'titleSeparator'");
    // titleSeparator is declared as a plain View, so it needs no cast.
    target.titleSeparator = view;
    view = finder.findRequiredView(source, 2131624340, "field 'filtersLayoutContainer'");
    target.filtersLayoutContainer = finder.castView(view, 2131624340, "field 'filtersLayoutContainer'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mainContent = null;
    target.accountOfInterestRecycleView = null;
    target.listHeader = null;
    target.cfProgressLoader = null;
    target.headerCollapsingToolbar = null;
    target.titleSeparator = null;
    target.filtersLayoutContainer = null;
  }
}
