/*
 * Binds the views of a KeywordsOfInterestFragment's inflated layout to its fields after the base
 * binder has bound its own, and clears those same fields on unbind. Each lookup goes through
 * findRequiredView, so binding fails if the layout lacks any of these ids. castView converts each
 * found view to the declared type of its field.
 */
package com.synora.android.prescriptionsActivity.prescriptions.keywordsOfInterest;

import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment$$ViewBinder;

public class KeywordsOfInterestFragment$$ViewBinder<T extends KeywordsOfInterestFragment> extends BasePrescriptionFragment$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The base binder runs first, so the fields declared by the base fragment are bound by its
        // own binder before the subclass fields are set.
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.twitter_keywords_of_interest_recycleView, "field 'keywordsOfInterestRecycleView'");
        target.keywordsOfInterestRecycleView = finder.castView(view, R.id.twitter_keywords_of_interest_recycleView, "field 'keywordsOfInterestRecycleView'");
        view = finder.findRequiredView(source, R.id.loader, "field 'cfProgressLoader'");
        target.cfProgressLoader = finder.castView(view, R.id.loader, "field 'cfProgressLoader'");
        view = finder.findRequiredView(source, R.id.list_header, "field 'listHeader'");
        target.listHeader = finder.castView(view, R.id.list_header, "field 'listHeader'");
        view = finder.findRequiredView(source, R.id.headerCollapsingToolbar, "field 'headerCollapsingToolbar'");
        target.headerCollapsingToolbar = finder.castView(view, R.id.headerCollapsingToolbar, "field 'headerCollapsingToolbar'");
        view = finder.findRequiredView(source, R.id.title_separator, "field 'titleSeparator'");
        // titleSeparator is declared as a plain View, so the found view is assigned without a
        // cast.
        target.titleSeparator = view;
        view = finder.findRequiredView(source, R.id.filters_layout_container, "field 'filtersLayoutContainer'");
        target.filtersLayoutContainer = finder.castView(view, R.id.filters_layout_container, "field 'filtersLayoutContainer'");
    }

    @Override public void unbind(T target) {
        // The fields are nulled after the base unbind, so the fragment keeps no references to
        // views of the released layout.
        super.unbind(target);

        target.keywordsOfInterestRecycleView = null;
        target.cfProgressLoader = null;
        target.listHeader = null;
        target.headerCollapsingToolbar = null;
        target.titleSeparator = null;
        target.filtersLayoutContainer = null;
    }
}
