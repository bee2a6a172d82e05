/*
 * Butter Knife binder that first lets the base prescription binder bind its views, then binds the
 * fragment's list, progress loader and collapsing toolbar by id, and clears those same three
 * fields on unbind.
 */
package com.synora.android.prescriptionsActivity.prescriptions.recentFollowUnfollow;

import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment$$ViewBinder;

public class RecentFollowUnfollowFragment$$ViewBinder<T extends RecentFollowUnfollowFragment> extends BasePrescriptionFragment$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so the inherited fields are bound before this class's own
    // lookups; any missing required view makes findRequiredView fail with the quoted field name.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.recycle_view, "field 'recycleView'");
    target.recycleView = finder.castView(view, R.id.recycle_view, "field 'recycleView'");
    view = finder.findRequiredView(source, R.id.cfProgressLoader, "field 'cfProgressLoader'");
    target.cfProgressLoader = finder.castView(view, R.id.cfProgressLoader, "field 'cfProgressLoader'");
    view = finder.findRequiredView(source, R.id.header_collapsing_toolbar, "field 'headerCollapsingToolbar'");
    target.headerCollapsingToolbar = finder.castView(view, R.id.header_collapsing_toolbar, "field 'headerCollapsingToolbar'");
  }

  /**
   * Only the three fields bound here are set to null; the base binder clears its own fields
   * through the super call.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.recycleView = null;
    target.cfProgressLoader = null;
    target.headerCollapsingToolbar = null;
  }
}
