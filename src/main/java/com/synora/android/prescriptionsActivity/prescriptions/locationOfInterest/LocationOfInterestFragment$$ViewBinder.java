/*
 * Connects the location fragment's view fields to views in its inflated layout by resource id, and
 * clears them again on unbind. The parent binder handles the base fragment's fields first in both
 * directions. Every lookup is required, so a layout that lacks one of these ids fails during bind
 * rather than leaving a field null.
 */
package com.synora.android.prescriptionsActivity.prescriptions.locationOfInterest;

import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;

public class LocationOfInterestFragment$$ViewBinder<T extends com.synora.android.prescriptionsActivity.prescriptions.locationOfInterest.LocationOfInterestFragment>
        extends com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment$$ViewBinder<T> {
    /**
     * Must call super first so the base fragment's views are bound before this fragment's own
     * ones.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // The description string names the field in the error that findRequiredView raises when
        // the id is absent.
        view = finder.findRequiredView(source, R.id.locations_of_interest_list, "field 'locationsOfInterestRecycleView'");
        target.locationsOfInterestRecycleView = finder.castView(view, R.id.locations_of_interest_list, "field 'locationsOfInterestRecycleView'");
        view = finder.findRequiredView(source, R.id.cf_progress, "field 'cfProgressLoader'");
        target.cfProgressLoader = finder.castView(view, R.id.cf_progress, "field 'cfProgressLoader'");
        view = finder.findRequiredView(source, R.id.list_header, "field 'listHeader'");
        target.listHeader = finder.castView(view, R.id.list_header, "field 'listHeader'");
        view = finder.findRequiredView(source, R.id.container_collapsable_toolbar, "field 'headerCollapsingToolbar'");
        target.headerCollapsingToolbar = finder.castView(view, R.id.container_collapsable_toolbar, "field 'headerCollapsingToolbar'");
        view = finder.findRequiredView(source, R.id.title_separator, "field 'titleSeparator'");
        // Assigned without castView because the field is declared as a plain View.
        target.titleSeparator = view;
        view = finder.findRequiredView(source, R.id.filters_layout, "field 'filtersLayoutContainer'");
        target.filtersLayoutContainer = finder.castView(view, R.id.filters_layout, "field 'filtersLayoutContainer'");
    }

    /**
     * Nulls the same six fields after the parent unbinds, so the fragment no longer holds
     * references to these views.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.locationsOfInterestRecycleView = null;
        target.cfProgressLoader = null;
        target.listHeader = null;
        target.headerCollapsingToolbar = null;
        target.titleSeparator = null;
        target.filtersLayoutContainer = null;
    }
}
