/*
 * Copies eight views from a layout source into matching fields of an AddLocationOfInterestActivity
 * when bound, and sets the same eight fields back to null when unbound.
 */
package com.synora.android.prescriptionsActivity.activity.addLocationOfInterest;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.widget.TextViewPlus;

public class AddLocationOfInterestActivity$$ViewBinder<T extends AddLocationOfInterestActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is found with findRequiredView, which fails with the quoted field description if
   * the id has no view. castView then converts the view to the field's declared type and fails
   * with the same description if the type does not match. The fields are written directly, so they
   * cannot be private in the activity.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131625271, "field 'coordinatorLayout'");
    target.coordinatorLayout = finder.castView(view, 2131625271, "field 'coordinatorLayout'");
    view = finder.findRequiredView(source, 2131625278, "field 'backBtn'");
    target.backBtn = finder.castView(view, 2131625278, "field 'backBtn'");
    view = finder.findRequiredView(source, 2131625279, "field 'addLocationEdittext'");
    target.addLocationEdittext = finder.castView(view, 2131625279, "field 'addLocationEdittext'");
    view = finder.findRequiredView(source, 2131625283, "field 'locationsRecyclerView'");
    target.locationsRecyclerView = finder.castView(view, 2131625283, "field 'locationsRecyclerView'");
    view = finder.findRequiredView(source, 2131625282, "field 'fetchCurrentLocationRow'");
    target.fetchCurrentLocationRow = finder.castView(view, 2131625282, "field 'fetchCurrentLocationRow'");
    view = finder.findRequiredView(source, 2131625281, "field 'globalLocationRow'");
    target.globalLocationRow = finder.castView(view, 2131625281, "field 'globalLocationRow'");
    view = finder.findRequiredView(source, 2131625280, "field 'currentGlobalLocationRow'");
    target.currentGlobalLocationRow = finder.castView(view, 2131625280, "field 'currentGlobalLocationRow'");
    view = finder.findRequiredView(source, 2131624154, "field 'progressLoader'");
    target.progressLoader = finder.castView(view, 2131624154, "field 'progressLoader'");
  }

  /**
   * After this the activity holds no references to its views, so any use of these fields before
   * the next bind sees null.
   */
  @Override public void unbind(T target) {
    target.coordinatorLayout = null;
    target.backBtn = null;
    target.addLocationEdittext = null;
    target.locationsRecyclerView = null;
    target.fetchCurrentLocationRow = null;
    target.globalLocationRow = null;
    target.currentGlobalLocationRow = null;
    target.progressLoader = null;
  }
}
