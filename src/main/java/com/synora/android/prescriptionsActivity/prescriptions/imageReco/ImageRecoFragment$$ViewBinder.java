/*
 * Connects ImageRecoFragment's view fields to views in an inflated layout, and clears them again.
 * bind first lets the base binder fill the base fields, then looks up each view by id and casts it
 * to the field's type; the quoted field name identifies the view if it is missing. unbind first
 * undoes the base fields, then nulls the four fields so the fragment no longer holds those views.
 */
package com.synora.android.prescriptionsActivity.prescriptions.imageReco;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment$$ViewBinder;
import com.synora.android.shared.widget.CFProgressLoader;

public class ImageRecoFragment$$ViewBinder<T extends ImageRecoFragment> extends BasePrescriptionFragment$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.image_reco, "field 'imageRecoRecycleView'");
    target.imageRecoRecycleView = finder.castView(view, R.id.image_reco, "field 'imageRecoRecycleView'");
    view = finder.findRequiredView(source, R.id.createPostProgressLoader, "field 'cfProgressLoader'");
    target.cfProgressLoader = finder.castView(view, R.id.createPostProgressLoader, "field 'cfProgressLoader'");
    view = finder.findRequiredView(source, R.id.headerCollapsingToolbar, "field 'headerCollapsingToolbar'");
    target.headerCollapsingToolbar = finder.castView(view, R.id.headerCollapsingToolbar, "field 'headerCollapsingToolbar'");
    view = finder.findRequiredView(source, R.id.filtersLayoutContainer, "field 'filtersLayoutContainer'");
    target.filtersLayoutContainer = finder.castView(view, R.id.filtersLayoutContainer, "field 'filtersLayoutContainer'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Must clear the same four fields that bind assigns, or a view would still be referenced after
    // unbind.
    target.imageRecoRecycleView = null;
    target.cfProgressLoader = null;
    target.headerCollapsingToolbar = null;
    target.filtersLayoutContainer = null;
  }
}
