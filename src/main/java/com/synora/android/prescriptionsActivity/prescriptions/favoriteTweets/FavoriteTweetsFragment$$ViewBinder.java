/*
 * Binds the favorite-tweets fragment's four view fields to views in its inflated layout through
 * ButterKnife, and clears them again on unbind. The base binder runs first in both directions, so
 * the shared prescription-fragment views are handled before these.
 */
package com.synora.android.prescriptionsActivity.prescriptions.favoriteTweets;

import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment$$ViewBinder;

public class FavoriteTweetsFragment$$ViewBinder<T extends FavoriteTweetsFragment> extends BasePrescriptionFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws when the id is absent from the layout, so each of these four ids
    // must exist in the fragment's layout.
    view = finder.findRequiredView(source, R.id.favoriteTweetsRecycleView, "field 'favoriteTweetsRecycleView'");
    target.favoriteTweetsRecycleView = finder.castView(view, R.id.favoriteTweetsRecycleView, "field 'favoriteTweetsRecycleView'");
    view = finder.findRequiredView(source, R.id.cfProgressLoader, "field 'cfProgressLoader'");
    target.cfProgressLoader = finder.castView(view, R.id.cfProgressLoader, "field 'cfProgressLoader'");
    view = finder.findRequiredView(source, R.id.headerCollapsingToolbar, "field 'headerCollapsingToolbar'");
    target.headerCollapsingToolbar = finder.castView(view, R.id.headerCollapsingToolbar, "field 'headerCollapsingToolbar'");
    view = finder.findRequiredView(source, R.id.filtersLayoutContainer, "field 'filtersLayoutContainer'");
    target.filtersLayoutContainer = finder.castView(view, R.id.filtersLayoutContainer, "field 'filtersLayoutContainer'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields drops the fragment's hold on the views once they are unbound.
    target.favoriteTweetsRecycleView = null;
    target.cfProgressLoader = null;
    target.headerCollapsingToolbar = null;
    target.filtersLayoutContainer = null;
  }
}
