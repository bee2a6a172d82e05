/*
 * Drives a location-picking screen as the view half of an MVP pair with
 * LocationSelectionPresenter. User input (typing in the search box, clicks on the search box and
 * current-location row, list scrolls, toolbar back, dialog buttons and the permission result) is
 * forwarded to the presenter, which answers by calling this class's View methods to show search
 * results, current-location status, progress, the keyboard and cursor state, and the permission
 * and GPS dialogs. The final outcome is reported to the host activity through
 * OnLocationPickedListener, so the host must implement it before attach. Views are bound in
 * onCreateView before init runs, because every init helper uses the bound fields.
 */
package com.synora.android.shared.publish.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.NonNull;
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.synora.android.R;
import com.synora.android.location.model.Location;
import com.synora.android.location.model.LocationSearchResult;
import com.synora.android.location.ui.adapter.SearchedLocationsAdapter;
import com.synora.android.shared.core.view.MvpFragment;
import com.synora.android.shared.publish.presenter.LocationSelectionPresenter;

import java.util.ArrayList;

public class LocationSelectionFragment extends MvpFragment<LocationSelectionPresenter> implements LocationSelectionPresenter.View {
    /**
     * Tags the location permission request so onRequestPermissionsResult can recognise its answer;
     * any other request code is passed on to super.
     */
    private static final int PERMISSION_REQUEST_CODE_LOCATION = 127;

    /**
     * The host activity, set in onAttach; sendPickedLocation and informNoLocationPicked both go
     * through it.
     */
    private OnLocationPickedListener callback;
    /**
     * Set only in createPresenter; the listener lambdas below read it when an event fires, not
     * when they are created.
     */
    private LocationSelectionPresenter presenter;
    /**
     * Kept so hideLocationPermissionRationale can dismiss it; null until
     * showLocationPermissionRationale has run, and replaced on each later call.
     */
    private AlertDialog locationRationaleDialog;
    private AlertDialog gpsRationaleDialog;
    private SearchedLocationsAdapter searchedLocationsAdapter;

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.places_recyclerView) RecyclerView locationsRecyclerView;
    @Bind(R.id.searchLocation) EditText searchLocationEditText;
    @Bind(R.id.currentLocation) TextView currentLocation;
    @Bind(R.id.locationSearchProgress) ImageView locationSearchProgress;

    /**
     * Creates the fragment with no arguments bundle; all state comes from the presenter.
     */
    public static LocationSelectionFragment newInstance() {
        LocationSelectionFragment fragment = new LocationSelectionFragment();
        return fragment;
    }

    /**
     * A host that does not implement the listener fails here, at attach, with a message naming the
     * context, rather than later when a location is picked.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (OnLocationPickedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnLocationPickedListener");
        }
    }

    /**
     * ButterKnife.bind must come before init, since init uses the toolbar, search field, list and
     * progress image.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_location_selection, container, false);
        ButterKnife.bind(this, root);
        init();
        return root;
    }

    public void init() {
        initToolbar();
        initSearchEditText();
        initRecyclerView();

        // Loads the spinner resource into the progress image; its visibility is later switched by
        // showLocationSearchProgress and hideLocationSearchProgress.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(locationSearchProgress);
        Glide.with(this).load(R.raw.loading_spinner).into(imageViewTarget);
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_black_24dp));
        // Back navigation is left to the presenter, which decides whether to report that no
        // location was picked.
        toolbar.setNavigationOnClickListener(view -> presenter.onCloseButtonClicked());
    }

    private void initSearchEditText() {
        // Each text change sends the whole current text to the presenter, so typing "abc" triggers
        // three searches, for "a", "ab" and "abc".
        searchLocationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                presenter.searchLocation(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Focuses the search box as soon as the screen is built.
        searchLocationEditText.requestFocus();
        searchLocationEditText.requestFocusFromTouch();
    }

    private void initRecyclerView() {
        // The adapter starts empty and is filled by showSearchedLocations; tapping an item hands
        // only its place id to the presenter.
        searchedLocationsAdapter = new SearchedLocationsAdapter(new ArrayList<>(), placeId -> presenter.onLocationItemClicked(placeId));
        locationsRecyclerView.setAdapter(searchedLocationsAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        locationsRecyclerView.setLayoutManager(layoutManager);
        // Every scroll state change (dragging, settling, idle) notifies the presenter, whatever
        // newState is.
        locationsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                presenter.locationSearchResultsScrolled();
            }
        });
    }

    /**
     * Wired by the view binder's debounced listener on the current-location row.
     */
    @OnClick(R.id.currentLocationLayout)
    public void onCurrentLocationLayoutClicked(){
        presenter.onCurrentLocationLayoutClicked();
    }

    /**
     * Called when the search field itself is tapped, in addition to the text watcher that handles
     * typing.
     */
    @OnClick(R.id.searchLocation)
    public void onSearchLocationClicked(){
        presenter.searchLocationClicked();
    }

    @Override
    public void sendPickedLocation(Location pickedLocation) {
        callback.onLocationPicked(pickedLocation);
    }

    @Override
    public void informNoLocationPicked() {
        callback.onNoLocationPicked();
    }

    /**
     * The positive button asks the presenter to request the permission, and the negative button
     * reports a cancellation, which is the same call made for a denied system prompt.
     */
    @Override
    public void showLocationPermissionRationale() {
        locationRationaleDialog = new AlertDialog.Builder(getContext())
                .setMessage(getString(R.string.publish2source_ask_location_permission_dialog_content_text))
                .setPositiveButton(getString(R.string.common_give_permission), (dialog, which) -> presenter.locationPermissionRequested())
                .setNegativeButton(getString(R.string.common_no), (dialogInterface, i) -> presenter.locationPermissionCancelled()).create();
        locationRationaleDialog.show();
    }

    /**
     * Dismisses the most recently shown rationale dialog; this assumes
     * showLocationPermissionRationale ran first, since the field is null until then.
     */
    @Override
    public void hideLocationPermissionRationale() {
        locationRationaleDialog.dismiss();
    }

    @Override
    public void showEnableGpsDialog() {
        // The positive button routes to onEnableGpsClicked, which can lead to
        // redirectToGpsSettings, and the negative button routes to onEnableGpsCanceled.
        gpsRationaleDialog = new AlertDialog.Builder(getContext())
                .setMessage(getString(R.string.publish2source_request_enable_gps_content_text))
                .setPositiveButton(getString(R.string.common_google_play_services_enable_button), (dialog, which) -> presenter.onEnableGpsClicked())
                .setNegativeButton(getString(R.string.common_no), (dialogInterface, i) -> presenter.onEnableGpsCanceled()).create();
        gpsRationaleDialog.show();
    }

    @Override
    public void requestLocationPermission() {
        // Asks only for fine location; the answer arrives in onRequestPermissionsResult under
        // PERMISSION_REQUEST_CODE_LOCATION.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION }, PERMISSION_REQUEST_CODE_LOCATION);
    }

    @Override
    public void redirectToGpsSettings() {
        // Opens the system location-source settings screen so the user can turn location on.
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        getActivity()
                .startActivity(myIntent);
    }

    @Override
    public void showCurrentLocation(LocationSelectionPresenter.CurrentLocationFetchStatus status, String locationName) {
        // Only SUCCESS updates the label; any other status leaves the current text unchanged, and
        // those statuses are shown through showCurrentLocationUnavailable instead.
        if (status == LocationSelectionPresenter.CurrentLocationFetchStatus.SUCCESS) {
            currentLocation.setText(locationName);
        }
    }

    @Override
    public void showCurrentLocationUnavailable(LocationSelectionPresenter.CurrentLocationFetchStatus status) {
        // Maps each failure or pending status to its message. SUCCESS, or any status not listed,
        // falls through to the generic error text.
        switch (status) {
            case ERROR:
                currentLocation.setText(getString(R.string.publish2source_current_location_error));
                break;
            case LOCATION_PERMISSION_REQUIRED:
                currentLocation.setText(getString(R.string.publish2source_current_location_location_permission_required));
                break;
            case GPS_REQUIRED:
                currentLocation.setText(getString(R.string.publish2source_current_location_gps_required));
                break;
            case INTERNET_REQUIRED:
                currentLocation.setText(getString(R.string.publish2source_current_location_internet_required));
                break;
            case IN_PROGRESS:
                currentLocation.setText(getString(R.string.publish2source_fetching_current_location));
                break;
            default:
                currentLocation.setText(getString(R.string.publish2source_current_location_error));
        }
    }

    @Override
    protected LocationSelectionPresenter createPresenter(Bundle savedInstanceState) {
        // Stored in the field so getPresenter and the listeners use the same instance that was
        // returned here.
        presenter = new LocationSelectionPresenter();
        return presenter;
    }

    @Override
    public LocationSelectionPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void hideSearchLocationCursor() {
        searchLocationEditText.setCursorVisible(false);
    }

    @Override
    public void showSearchLocationCursor() {
        searchLocationEditText.setCursorVisible(true);
    }

    @Override
    public void hideKeyboard() {
        // Hides the keyboard using the window token of the activity's focused view; when nothing
        // has focus, the keyboard is left as it is.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void hideLocationSearchProgress() {
        locationSearchProgress.setVisibility(View.GONE);
    }

    @Override
    public void showLocationSearchProgress() {
        locationSearchProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLocationsRecyclerView() {
        locationsRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showLocationsRecyclerView() {
        locationsRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSearchedLocations(LocationSearchResult locationsList) {
        // Replaces the adapter's contents with the predictions from the result.
        searchedLocationsAdapter.updateSearchResults(locationsList.getPredictions());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_LOCATION:
                // An empty grantResults array counts as a denial; only the first entry is checked,
                // which matches the single permission requested. A denial takes the same presenter
                // path as the rationale dialog's No button.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.locationPermissionGranted();
                } else {
                    presenter.locationPermissionCancelled();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The host activity must implement this interface, as enforced in onAttach: it receives either
     * the picked location or a notice that none was chosen.
     */
    public interface OnLocationPickedListener {
        void onLocationPicked(Location pickedLocation);

        void onNoLocationPicked();
    }
}
