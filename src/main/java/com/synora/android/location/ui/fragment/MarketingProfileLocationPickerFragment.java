/*
 * Runs a location picker screen with a search box and result list, a current-location row,
 * removable tags for chosen locations and a done button. The fragment is a passive view for a
 * presenter that a subclass supplies through buildPresenter. Typing, taps, list scrolls, the
 * permission result and the GPS dialog buttons are all forwarded to that presenter. The presenter
 * in turn calls the show, hide and render methods here to change what is on screen. onCreateView
 * has to inflate and bind the views before initViews attaches listeners, and every listener reads
 * the presenter field set in createPresenter.
 */
package com.synora.android.location.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.location.model.Location;
import com.synora.android.location.model.LocationSearchResult;
import com.synora.android.location.presenter.MarketingProfileLocationPickerPresenter;
import com.synora.android.location.ui.adapter.SearchedLocationsAdapter;
import com.synora.android.shared.core.view.MvpFragment;
import com.synora.android.widget.TextViewPlus;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public abstract class MarketingProfileLocationPickerFragment extends MvpFragment<MarketingProfileLocationPickerPresenter> implements MarketingProfileLocationPickerPresenter.View {

    /**
     * Assigned only in createPresenter and returned by getPresenter. Every listener and dialog
     * callback below calls through this reference.
     */
    private MarketingProfileLocationPickerPresenter presenter;

    @Bind(R.id.toolbar)
    protected Toolbar toolbar;

    @Bind(R.id.close_btn)
    protected TextViewPlus closeButton;

    @Bind(R.id.search_edit_text)
    protected EditText searchEditText;

    @Bind(R.id.clear_search_btn)
    protected TextViewPlus clearSearchButton;

    @Bind(R.id.current_and_selected_locations_scrollview)
    protected ScrollView currentAndSelectedLocationsScrollview;

    @Bind(R.id.selected_locations_tags_container)
    protected FlowLayout selectedLocationTagsContainer;

    @Bind(R.id.current_location_layout)
    protected RelativeLayout currentLocationLayout;

    @Bind(R.id.current_location)
    protected TextView currentLocationTextView;

    @Bind(R.id.done_btn)
    protected RelativeLayout doneButton;

    @Bind(R.id.done_btn_text)
    protected TextViewPlus doneButtonText;

    @Bind(R.id.done_btn_loader)
    protected ProgressBar doneButtonLoader;

    @Bind(R.id.search_progress_loader)
    protected LinearLayout searchProgressLoader;

    @Bind(R.id.search_progress_spinner)
    protected ProgressBar searchProgressSpinner;

    @Bind(R.id.search_results_recycler_view)
    protected RecyclerView searchResultsRecyclerView;

    /**
     * Fetched from the system in initViews. renderLocationTag uses it to build each tag pill.
     */
    private LayoutInflater layoutInflater;

    /**
     * Created in initRecyclerView with an empty list. Search results later reach it through
     * updateSearchResults and clearSearchResults.
     */
    private SearchedLocationsAdapter searchedLocationsAdapter;
    /**
     * Kept so that hideEnableGpsDialog can dismiss the dialog that showEnableGpsDialog built. It
     * is assigned only in showEnableGpsDialog.
     */
    private AlertDialog gpsRationaleDialog;

    @Override
    protected MarketingProfileLocationPickerPresenter createPresenter(Bundle savedInstanceState) {
        // Subclasses choose the presenter. The result is cached because getPresenter returns this
        // field rather than building a new one.
        presenter = buildPresenter();
        return presenter;
    }

    protected abstract MarketingProfileLocationPickerPresenter buildPresenter();

    @Override
    public MarketingProfileLocationPickerPresenter getPresenter() {
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.marketing_profile_location_picker, container, false);
        // Binding fills the annotated fields from the inflated layout. It has to run before
        // initViews, because every init step calls methods on those fields.
        ButterKnife.bind(this, view);

        initViews();
        return view;
    }

    /**
     * The inflater is fetched first, because tag pills need it later. The remaining steps depend
     * only on bound views, plus the presenter field once a listener fires.
     */
    private void initViews(){
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initSearchEditText();
        initSearchSpinner();
        initRecyclerView();
        setClickListeners();
    }

    private void initSearchEditText() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only non-empty text starts a search. Deleting the last character, or clearSearch
                // setting empty text, fires this callback with length zero and sends nothing to
                // the presenter.
                if (s.length() > 0) {
                    presenter.searchLocation(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Puts the cursor in the search box as soon as the screen is built, in touch mode as well.
        searchEditText.requestFocus();
        searchEditText.requestFocusFromTouch();
    }

    private void initSearchSpinner(){
        // SRC_IN recolours the spinner's indeterminate drawable with the sea-green colour and
        // keeps its shape.
        searchProgressSpinner.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(getContext(), R.color.us_sea_green), PorterDuff.Mode.SRC_IN);
    }

    private void initRecyclerView() {
        // The adapter starts with no items. When a result is tapped, it hands that result's place
        // id to the presenter.
        searchedLocationsAdapter = new SearchedLocationsAdapter(new ArrayList<>(), (placeId) -> {
            presenter.onSearchedLocationSelected(placeId);
        });
        searchResultsRecyclerView.setAdapter(searchedLocationsAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.scrollToPosition(0);

        searchResultsRecyclerView.setLayoutManager(linearLayoutManager);

        searchResultsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This runs on every scroll state change. One drag that turns into a fling and
                // then settles can therefore reach the presenter several times.
                presenter.onSearchResultsScrolled();
            }
        });
    }

    private void setClickListeners(){
        closeButton.setOnClickListener((v) -> {
            presenter.onCloseButtonClicked();
        });

        clearSearchButton.setOnClickListener((v) -> {
            presenter.onClearSearchButtonClicked();
        });

        currentLocationLayout.setOnClickListener((v) -> {
            presenter.onCurrentLocationClicked();
        });

        doneButton.setOnClickListener((v) -> {
            presenter.onDoneButtonClicked();
        });
    }

    @Override
    public void requestLocationPermission() {
        // Request code 129 is matched again in onRequestPermissionsResult, so the two values must
        // stay equal.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 129);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 129 is handled here. Any other code goes to the superclass. Since a single
        // permission is requested, only the first grant result is examined.
        switch (requestCode) {
            case 129:
                // If request is cancelled, the result arrays are empty.
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.onLocationPermissionGranted();
                } else {
                    // permission denied
                    presenter.onLocationPermissionCanceled();
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void showEnableGpsDialog() {
        // Each call builds a new dialog and replaces the stored reference before showing it. The
        // positive button goes to onEnableGpsClicked and the negative button to
        // onEnableGpsCanceled.
        gpsRationaleDialog = new AlertDialog.Builder(getContext())
                .setMessage(getString(R.string.enable_gps_message))
                .setPositiveButton(getString(R.string.common_google_play_services_enable_button),
                        (dialog, which) -> presenter.onEnableGpsClicked())
                .setNegativeButton(getString(R.string.not_now),
                        (dialog, which) -> presenter.onEnableGpsCanceled())
                .create();
        gpsRationaleDialog.show();
    }

    @Override
    public void hideEnableGpsDialog() {
        // Requires showEnableGpsDialog to have run first, since the field stays null until then.
        gpsRationaleDialog.dismiss();
    }

    @Override
    public void redirectToGpsSettings() {
        // Opens the system screen for location source settings, where the user can turn location
        // on.
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        this.startActivity(myIntent);
    }

    @Override
    public void showCurrentLocation(String locationName) {
        currentLocationTextView.setVisibility(View.VISIBLE);
        currentLocationTextView.setText(locationName);
    }

    @Override
    public void showCurrentLocationUnavailable(MarketingProfileLocationPickerPresenter.CurrentLocationFetchStatus status) {
        // The text is made visible before a message is chosen by status. ERROR and any status not
        // listed share the same not-available message.
        currentLocationTextView.setVisibility(View.VISIBLE);
        switch (status) {
            case INTERNET_REQUIRED:
                currentLocationTextView.setText(getString(R.string.current_location_no_internet));
                break;
            case LOCATION_PERMISSION_REQUIRED:
                currentLocationTextView.setText(getString(R.string.current_location_no_permission));
                break;
            case GPS_REQUIRED:
                currentLocationTextView.setText(getString(R.string.current_location_gps_required));
                break;
            case IN_PROGRESS:
                currentLocationTextView.setText(getString(R.string.current_location_fetch_in_progress));
                break;
            case ERROR:
                currentLocationTextView.setText(getString(R.string.current_location_not_available));
                break;
            default:
                currentLocationTextView.setText(getString(R.string.current_location_not_available));
        }
    }

    @Override
    public void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void hideKeyboard() {
        // The keyboard is hidden using the window token of the focused view. If nothing in the
        // activity has focus, the call does nothing.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void showClearSearchButton() {
        clearSearchButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideClearSearchButton() {
        clearSearchButton.setVisibility(View.GONE);
    }

    @Override
    public void clearSearch() {
        // Setting empty text fires the search watcher with length zero, which starts no new
        // search.
        searchEditText.setText("");
    }

    @Override
    public void showCurrentAndSelectedLocations() {
        currentAndSelectedLocationsScrollview.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCurrentAndSelectedLocations() {
        currentAndSelectedLocationsScrollview.setVisibility(View.GONE);
    }

    @Override
    public void hideSearchProgressLoader() {
        searchProgressLoader.setVisibility(View.GONE);
    }

    @Override
    public void showSearchProgressLoader() {
        searchProgressLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSearchResultsLayout() {
        searchResultsRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showSearchResultsLayout() {
        searchResultsRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void renderSearchResults(LocationSearchResult locationsList) {
        // Only the predictions inside the result are passed to the adapter.
        searchedLocationsAdapter.updateSearchResults(locationsList.getPredictions());
    }

    @Override
    public void clearSearchResults() {
        searchedLocationsAdapter.clearSearchResults();
    }

    @Override
    public void renderLocationTag(Location location) {

        // The pill is inflated with no parent and then appended to the tag container. Child order
        // therefore matches the order in which tags were rendered.
        View rootView = layoutInflater.inflate(R.layout.selected_location_pill_layout, null);
        TextView locationNameTextView = (TextView) rootView.findViewById(R.id.location_name);
        TextViewPlus removeLocationButton = (TextViewPlus) rootView.findViewById(R.id.remove_btn);

        locationNameTextView.setText(location.getName());
        // The lambda captures this Location, so the presenter learns which entry the tapped pill
        // belongs to.
        removeLocationButton.setOnClickListener(view -> presenter.onRemoveSelectedLocationClicked(location));

        selectedLocationTagsContainer.addView(rootView);
    }

    @Override
    public void removeSelectedLocationTag(int locationIndex) {
        // The index counts children of the tag container. It lines up with the presenter's list
        // only while both add and remove in the same order. For example, after rendering A, B and
        // C, removing index 1 drops B, and C moves to index 1.
        selectedLocationTagsContainer.removeViewAt(locationIndex);
    }

    @Override
    public void showDoneButton() {
        doneButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDoneButton() {
        doneButton.setVisibility(View.GONE);
    }

    @Override
    public void showDoneButtonText() {
        doneButtonText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDoneButtonText() {
        // INVISIBLE keeps the text's layout space, unlike the GONE used by the other hide methods.
        // The done button therefore keeps its size while the text is hidden.
        doneButtonText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showDoneButtonLoader() {
        doneButtonLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDoneButtonLoader() {
        doneButtonLoader.setVisibility(View.GONE);
    }

    @Override
    public void showCurrentLocationLayout() {
        currentLocationLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCurrentLocationLayout() {
        currentLocationLayout.setVisibility(View.GONE);
    }

    @Override
    public void showSelectedLocationsTagContainer() {
        selectedLocationTagsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSelectedLocationsTagContainer() {
        selectedLocationTagsContainer.setVisibility(View.GONE);
    }

    @Override
    public void showUpdateLocationsFailedMessage() {
        // The message is a literal rather than a string resource, and it shows for the short toast
        // duration.
        Toast.makeText(getContext(), "Something went wrong, please try again!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true only when the back press was used here. For example, with "par" typed, the
     * search is cleared through the presenter and true is returned. With an empty box, nothing
     * happens and false is returned.
     */
    public boolean onBackPressed() {

        boolean consumed = false;

        // An active search is cleared instead of leaving the screen
        if (searchEditText.getText().toString().length() > 0)
        {
            presenter.onClearSearchButtonClicked();
            // Focus is dropped after the clear, so the search box no longer holds the cursor.
            searchEditText.clearFocus();

            consumed = true;
        }

        return consumed;
    }

}
