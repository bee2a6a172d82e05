/*
 * Binds the views of a LocationSelectionFragment for ButterKnife. bind looks up each required view
 * by id in the source through the Finder, casts it into the matching field of the target, and
 * attaches debounced click listeners that call the fragment's click methods. unbind nulls the same
 * five fields again. The fragment's @Bind and @OnClick annotations and these ids must stay in
 * step, since findRequiredView fails when an id is missing from the layout.
 */
package com.synora.android.shared.publish.view;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synora.android.R;

public class LocationSelectionFragment$$ViewBinder<T extends LocationSelectionFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.places_recyclerView, "field 'locationsRecyclerView'");
        target.locationsRecyclerView = finder.castView(view, R.id.places_recyclerView, "field 'locationsRecyclerView'");
        // One lookup serves both the field and the click handler, so the description names both
        // for the error message raised when the view is absent.
        view = finder.findRequiredView(source, R.id.searchLocation, "field 'searchLocationEditText' and method 'onSearchLocationClicked'");
        target.searchLocationEditText = finder.castView(view, R.id.searchLocation, "field 'searchLocationEditText'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onSearchLocationClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.currentLocation, "field 'currentLocation'");
        target.currentLocation = finder.castView(view, R.id.currentLocation, "field 'currentLocation'");
        view = finder.findRequiredView(source, R.id.locationSearchProgress, "field 'locationSearchProgress'");
        target.locationSearchProgress = finder.castView(view, R.id.locationSearchProgress, "field 'locationSearchProgress'");
        // The current-location row is only looked up for its click listener and gets no field,
        // which is why unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.currentLocationLayout, "method 'onCurrentLocationLayoutClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onCurrentLocationLayoutClicked();
            }
        });
    }

    /**
     * Clears only the field references; the click listeners set in bind stay attached to their
     * views.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.locationsRecyclerView = null;
        target.searchLocationEditText = null;
        target.currentLocation = null;
        target.locationSearchProgress = null;
    }
}
