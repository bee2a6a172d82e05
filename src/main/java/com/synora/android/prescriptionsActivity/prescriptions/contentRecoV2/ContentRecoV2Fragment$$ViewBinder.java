/*
 * Binds the fragment's loader, collapsing toolbar and recycler view fields to views in the
 * inflated layout, on top of the base prescription fragment binder. bind lets the parent bind its
 * own fields first. unbind also calls the parent first, then nulls the three fields so the
 * fragment keeps no view references after teardown.
 */
package com.synora.android.prescriptionsActivity.prescriptions.contentRecoV2;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment$$ViewBinder;
import com.synora.android.shared.widget.CFProgressLoader;

public class ContentRecoV2Fragment$$ViewBinder<T extends ContentRecoV2Fragment> extends BasePrescriptionFragment$$ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		super.bind(finder, target, source);

		View view;
		// ButterKnife's findRequiredView fails instead of returning null when the id is absent, so
		// a layout lacking any of these ids cannot be bound.
		view = finder.findRequiredView(source, R.id.cf_loader, "field 'cfProgressLoader'");
		target.cfProgressLoader = finder.castView(view, R.id.cf_loader, "field 'cfProgressLoader'");
		view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'headerCollapsingToolbar'");
		target.headerCollapsingToolbar = finder.castView(view, R.id.collapsing_toolbar, "field 'headerCollapsingToolbar'");
		view = finder.findRequiredView(source, R.id.mContentRecoRecyclerView, "field 'mContentRecoRecyclerView'");
		target.mContentRecoRecyclerView = finder.castView(view, R.id.mContentRecoRecyclerView, "field 'mContentRecoRecyclerView'");
	}

	@Override public void unbind(T target) {
		super.unbind(target);

		target.cfProgressLoader = null;
		target.headerCollapsingToolbar = null;
		target.mContentRecoRecyclerView = null;
	}
}
