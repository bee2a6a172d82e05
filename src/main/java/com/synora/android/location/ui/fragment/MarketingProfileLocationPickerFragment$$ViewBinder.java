/*
 * Connects the picker fragment's view fields to views inside an inflated layout, and later
 * releases them. bind looks up each of fourteen ids under source through the finder. It casts each
 * match to the field's declared type and stores it on target. unbind sets the same fourteen fields
 * back to null. bind needs a layout that already contains these ids. After unbind, the fragment no
 * longer holds any of those views.
 */
package com.synora.android.location.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.widget.TextViewPlus;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Bounded to the picker fragment type, so the protected fields assigned below can be reached from
 * this class in the same package.
 */
public class MarketingProfileLocationPickerFragment$$ViewBinder<T extends MarketingProfileLocationPickerFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // A single local is reused for every lookup. It holds the raw view only until the
        // following cast stores it in its field.
        View view;
        // Every lookup is required. If a layout lacks one of these ids, binding stops with an
        // error that names the field from the quoted text, rather than leaving the field null.
        // Each find-and-cast pair is independent, so their order carries no meaning.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        // castView converts the found view to the field's type. If the layout puts a different
        // widget class under this id, binding fails here and names the field, instead of failing
        // later at first use.
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.close_btn, "field 'closeButton'");
        target.closeButton = finder.castView(view, R.id.close_btn, "field 'closeButton'");
        view = finder.findRequiredView(source, R.id.search_edit_text, "field 'searchEditText'");
        target.searchEditText = finder.castView(view, R.id.search_edit_text, "field 'searchEditText'");
        view = finder.findRequiredView(source, R.id.clear_search_btn, "field 'clearSearchButton'");
        target.clearSearchButton = finder.castView(view, R.id.clear_search_btn, "field 'clearSearchButton'");
        view = finder.findRequiredView(source, R.id.current_and_selected_locations_scrollview, "field 'currentAndSelectedLocationsScrollview'");
        target.currentAndSelectedLocationsScrollview = finder.castView(view, R.id.current_and_selected_locations_scrollview, "field 'currentAndSelectedLocationsScrollview'");
        view = finder.findRequiredView(source, R.id.selected_locations_tags_container, "field 'selectedLocationTagsContainer'");
        target.selectedLocationTagsContainer = finder.castView(view, R.id.selected_locations_tags_container, "field 'selectedLocationTagsContainer'");
        view = finder.findRequiredView(source, R.id.current_location_layout, "field 'currentLocationLayout'");
        target.currentLocationLayout = finder.castView(view, R.id.current_location_layout, "field 'currentLocationLayout'");
        view = finder.findRequiredView(source, R.id.current_location, "field 'currentLocationTextView'");
        target.currentLocationTextView = finder.castView(view, R.id.current_location, "field 'currentLocationTextView'");
        view = finder.findRequiredView(source, R.id.done_btn, "field 'doneButton'");
        target.doneButton = finder.castView(view, R.id.done_btn, "field 'doneButton'");
        view = finder.findRequiredView(source, R.id.done_btn_text, "field 'doneButtonText'");
        target.doneButtonText = finder.castView(view, R.id.done_btn_text, "field 'doneButtonText'");
        view = finder.findRequiredView(source, R.id.done_btn_loader, "field 'doneButtonLoader'");
        target.doneButtonLoader = finder.castView(view, R.id.done_btn_loader, "field 'doneButtonLoader'");
        view = finder.findRequiredView(source, R.id.search_progress_loader, "field 'searchProgressLoader'");
        target.searchProgressLoader = finder.castView(view, R.id.search_progress_loader, "field 'searchProgressLoader'");
        view = finder.findRequiredView(source, R.id.search_progress_spinner, "field 'searchProgressSpinner'");
        target.searchProgressSpinner = finder.castView(view, R.id.search_progress_spinner, "field 'searchProgressSpinner'");
        view = finder.findRequiredView(source, R.id.search_results_recycler_view, "field 'searchResultsRecyclerView'");
        target.searchResultsRecyclerView = finder.castView(view, R.id.search_results_recycler_view, "field 'searchResultsRecyclerView'");
    }

    /**
     * Clears every reference that bind stored, so the fragment stops holding views of a layout it
     * no longer shows. Any later call through one of these fields meets null until bind runs
     * again.
     */
    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.closeButton = null;
        target.searchEditText = null;
        target.clearSearchButton = null;
        target.currentAndSelectedLocationsScrollview = null;
        target.selectedLocationTagsContainer = null;
        target.currentLocationLayout = null;
        target.currentLocationTextView = null;
        target.doneButton = null;
        target.doneButtonText = null;
        target.doneButtonLoader = null;
        target.searchProgressLoader = null;
        target.searchProgressSpinner = null;
        target.searchResultsRecyclerView = null;
    }
}
