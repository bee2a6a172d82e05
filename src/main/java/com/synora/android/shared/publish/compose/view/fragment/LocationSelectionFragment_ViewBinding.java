/*
 * Wires a LocationSelectionFragment to its inflated layout. The constructor looks up each required
 * view in the source hierarchy, stores it in the fragment's fields, and attaches click handlers
 * that call the fragment's search-field and current-location methods. The two clicked views are
 * also kept in fields of their own so that unbind can detach their listeners. unbind then clears
 * the fragment's view fields and works only once per binding.
 */
package com.synora.android.shared.publish.compose.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class LocationSelectionFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields get filled; unbind sets it to null, and that is how a second unbind is
   * detected.
   */
  public LocationSelectionFragment target;

  /**
   * Kept only so unbind can remove the click listener from the search field.
   */
  public View view7f0a0849;

  /**
   * Kept only so unbind can remove the click listener from the current-location layout.
   */
  public View view7f0a020f;

  public LocationSelectionFragment_ViewBinding(final LocationSelectionFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.location_screen_toolbar, "field 'toolbar'", Toolbar.class);
    target.locationsRecyclerView = Utils.findRequiredViewAsType(source, R.id.locations_list, "field 'locationsRecyclerView'", RecyclerView.class);
    // The search field is fetched once as a plain View, so the same object serves both the
    // EditText field and the click listener; the description string names both uses for the
    // missing-view error.
    view = Utils.findRequiredView(source, R.id.search_loc, "field 'searchLocationEditText' and method 'onSearchLocationClicked'");
    target.searchLocationEditText = Utils.castView(view, R.id.search_loc, "field 'searchLocationEditText'", EditText.class);
    view7f0a0849 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchLocationClicked();
      }
    });
    target.currentLocation = Utils.findRequiredViewAsType(source, R.id.current_location_text, "field 'currentLocation'", TextView.class);
    target.locationSearchProgress = Utils.findRequiredViewAsType(source, R.id.location_search_progress, "field 'locationSearchProgress'", RelativeLayout.class);
    target.locationPoweredByGoogle = Utils.findRequiredViewAsType(source, R.id.location_powered_by_google, "field 'locationPoweredByGoogle'", RelativeLayout.class);
    // The current-location layout has no field in the fragment; it is looked up only to receive a
    // click handler.
    view = Utils.findRequiredView(source, R.id.current_location_layout, "method 'onCurrentLocationLayoutClicked'");
    view7f0a020f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCurrentLocationLayoutClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LocationSelectionFragment target = this.target;
    // A second unbind finds target already null and fails fast rather than touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.locationsRecyclerView = null;
    target.searchLocationEditText = null;
    target.currentLocation = null;
    target.locationSearchProgress = null;
    target.locationPoweredByGoogle = null;

    // Listeners are detached so the views stop holding the anonymous handlers, which reference the
    // fragment.
    view7f0a0849.setOnClickListener(null);
    view7f0a0849 = null;
    view7f0a020f.setOnClickListener(null);
    view7f0a020f = null;
  }
}
