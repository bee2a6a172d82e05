/*
 * Binds the like-image fragment's list, loader, toolbar and filters container from its layout
 * after the base binder runs, and clears them on unbind. findRequiredView makes each of these four
 * ids mandatory in the layout. castView converts each found view to the type of its field.
 */
package com.synora.android.prescriptionsActivity.prescriptions.likeImages;

import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment$$ViewBinder;

public class LikeImageFragment$$ViewBinder<T extends LikeImageFragment> extends BasePrescriptionFragment$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.likeImages_recycleView, "field 'likeImagesRecycleView'");
        target.likeImagesRecycleView = finder.castView(view, R.id.likeImages_recycleView, "field 'likeImagesRecycleView'");
        view = finder.findRequiredView(source, R.id.loader, "field 'cfProgressLoader'");
        target.cfProgressLoader = finder.castView(view, R.id.loader, "field 'cfProgressLoader'");
        view = finder.findRequiredView(source, R.id.headerCollapsingToolbar, "field 'headerCollapsingToolbar'");
        target.headerCollapsingToolbar = finder.castView(view, R.id.headerCollapsingToolbar, "field 'headerCollapsingToolbar'");
        view = finder.findRequiredView(source, R.id.filters_layout_container, "field 'filtersLayoutContainer'");
        target.filtersLayoutContainer = finder.castView(view, R.id.filters_layout_container, "field 'filtersLayoutContainer'");
    }

    @Override public void unbind(T target) {
        // Nulling these fields after the base unbind drops the fragment's references to views of
        // the released layout.
        super.unbind(target);

        target.likeImagesRecycleView = null;
        target.cfProgressLoader = null;
        target.headerCollapsingToolbar = null;
        target.filtersLayoutContainer = null;
    }
}
