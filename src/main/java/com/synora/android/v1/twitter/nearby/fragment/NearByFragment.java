/*
 * Finds the device's position, resolves it to a place name through a Foursquare lookup, and lists
 * Twitter users near a chosen place or tweeting a keyword. onCreate builds a Google API client,
 * onStart connects it, and onConnected checks fine-location permission before fetchLocation uses
 * the last known fix or starts fused updates. The first fix fills lat and lng and starts
 * FoursquareLocationTask, whose success goes through a handler to doTasksAfterLocation, which
 * writes the nearest venue into the location field. Apply then runs NearByUsersTask with lat, lng
 * and selectedTags, and its callback fills the list. Tasks started here are recorded in asyncTasks
 * so onDestroy can cancel unfinished ones.
 */
package com.synora.android.v1.twitter.nearby.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.ExecutorServiceActivity;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.ExecutorServiceType;
import com.synora.android.v1.enums.HandlerType;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.interfaces.TwitterAsyncTaskListener;
import com.synora.android.v1.twitter.fragment.JFExecutionServiceFragment;
import com.synora.android.v1.twitter.nearby.adapter.NearByUsersAdapter;
import com.synora.android.v1.twitter.nearby.interfaces.FourSquareAsyncTaskListener;
import com.synora.android.v1.twitter.nearby.task.FoursquareLocationTask;
import com.synora.android.v1.twitter.nearby.task.NearByUsersTask;
import com.synora.android.v1.twitter.nearby.vo.FourSquareVo;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.ResultVo;
import com.synora.android.v1.vo.TwitterResultVo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as its own Google API connection callback, fused location listener, Foursquare and Twitter
 * task listener and location-dialog target, so all results arrive back in this one object;
 * handler, executor and popup requests are passed on to executionServiceFragment.
 */
public class NearByFragment extends Fragment implements DailyLimitable, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, ExecutorServiceActivity,
        AsyncTaskActivity, FourSquareAsyncTaskListener, TwitterAsyncTaskListener,
        NearbyLocationDialogFragment.LocationDialogListener {

    /**
     * Used to read the per-account daily limit map in updateDailyLimitStatus.
     */
    Synora application;
    /**
     * Key into the daily limit map; read once in onCreate.
     */
    String authUid;
    /**
     * Passed to the users adapter so it can make its own requests.
     */
    String accessToken;
    /**
     * Set in onAttach and used as the Context for tasks, dialogs and string lookups; it is null
     * before attach.
     */
    Activity juActivity;

    /**
     * Holds every task started by showFollowers, getUsersLocation or addAsyncTask; onDestroy
     * cancels the ones not yet FINISHED.
     */
    private List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();

    /**
     * Coordinates are kept as strings, and an empty string means no coordinates: getUsersLocation
     * skips the lookup, and Apply clears both when the location field is empty. They come from the
     * first fix or from a venue picked in the dialog.
     */
    private String lat = "";
    private String lng = "";
    /**
     * Last Foursquare result; null until the first successful lookup, and handed to the location
     * dialog each time it opens.
     */
    private FourSquareVo mFourSquareVo;

    /**
     * Toggled only by showFilters and hideFilters, so the shared header listener knows which one
     * to call.
     */
    private boolean isFilterVisible = false;
    /**
     * True when the GPS or network provider is on; fetchLocation uses it to choose between
     * starting updates and reconnecting.
     */
    private boolean locationEnabled = false;
    /**
     * Set once permission is seen as granted; onResume only restarts updates when this is true.
     */
    private boolean locationPermissionGranted = false;

    /**
     * ButterKnife views are valid only between bind in onCreateView and unbind in onDestroyView.
     */
    @BindView(R.id.nearby_et_tags) EditText etTags;
    @BindView(R.id.nearby_et_location) EditText etLocation;
    @BindView(R.id.nearby_layout_filter_header) LinearLayout filterHeaderLayout;
    @BindView(R.id.nearby_header) RelativeLayout headerLayout;
    @BindView(R.id.nearby_layout_filters) LinearLayout filterLayout;
    @BindView(R.id.nearby_btn_apply) Button btnApply;
    @BindView(R.id.nearby_btn_clear_location) Button btnClearLocation;
    @BindView(R.id.nearby_btn_clear_tags) Button btnClearTags;
    @BindView(R.id.nearby_search_icon) ImageButton imgBtnSearch;
    @BindView(R.id.nearby_arrow_icon) ImageButton imgBtnArrow;
    @BindView(R.id.nearby_listview) ListView listView;
    @BindView(R.id.nearby_progress) LinearLayout progressBar;
    @BindView(R.id.nearby_txt_filters) TextView tvFilters;
    @BindView(R.id.nearby_txt_count) TextView tvCount;
    @BindView(R.id.nearby_txt_progress) TextView tvProgress;
    @BindView(R.id.nearby_txt_info) TextView tvInfo;
    /**
     * Null until the first Apply, then the tags text or an empty string; passed to the adapter as
     * its keyword.
     */
    private String selectedTags = null;

    /**
     * Created in onAttach with this fragment and the "NEARBY" tag; it backs getHandler,
     * getExecutorService and blockPopup.
     */
    private JFExecutionServiceFragment executionServiceFragment;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored before onCreate, which needs the activity to reach the application object.
        juActivity = activity;
        // Built here rather than in onCreate so it exists before any task asks for a handler or
        // executor.
        executionServiceFragment = new JFExecutionServiceFragment(this, "NEARBY", Action.NEARBY);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Account id and token are read once at creation; a later account switch does not update
        // them in this instance.
        application = (Synora) juActivity.getApplication();
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        accessToken = UserProfileManager.getInstance().getAccessToken();
        isFilterVisible = false;

        // May show the location-settings alert during onCreate when both providers are off.
        buildGoogleApiClient();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.v1_nearby, viewGroup, false);
        // Keeps the unbinder so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        
        // Not focusable, so no keyboard appears; a tap opens the venue picker dialog set up in
        // addObservers instead.
        etLocation.setFocusable(false);
        etLocation.setClickable(true);

        // Starts with only the progress area shown; the filter panel, header and list stay hidden
        // until results come back.
        progressBar.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        addObservers();
        // Shows the follow count right away, before any search has run.
        updateDailyLimitStatus();
        return view;
    }
    
    private void addObservers() {

        // One toggle listener is shared by the label, both icons and the header row, so a tap
        // anywhere in the header opens or closes the panel.
        View.OnClickListener searchView = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFilterVisible) {
                    hideFilters();
                } else {
                    showFilters();
                }
            }
        };

        tvFilters.setOnClickListener(searchView);
        imgBtnSearch.setOnClickListener(searchView);
        imgBtnArrow.setOnClickListener(searchView);
        filterHeaderLayout.setOnClickListener(searchView);

        btnClearLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the place also drops its coordinates, so the next Apply searches by
                // keyword only.
                etLocation.setText("");
                lat = "";
                lng = "";
            }
        });

        btnClearTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the field is cleared; selectedTags is rebuilt from the field on the next
                // Apply.
                etTags.setText("");
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean location = false;
                boolean tags = false;
                String progressInfo = "";

                // The place text is not parsed; a non-empty field just means the current lat and
                // lng are used, while an empty field wipes them even if they came from a fix.
                if (TextUtils.isEmpty(etLocation.getText())) {
                    lat = "";
                    lng = "";
                } else {
                    location = true;
                }

                // Reset before each Apply so a cleared tags field removes the keyword from the
                // next search.
                selectedTags = "";
                if (!TextUtils.isEmpty(etTags.getText())) {
                    selectedTags = etTags.getText().toString();
                    Synora.getTracker().trackEvent(
                            GATracker.GAEvents.EVENT_NEARBY_KEYWORD_ENTERED,
                            null);
                    tags = true;
                }

                // For example, place "Corner Cafe" with tags "coffee" logs "Both"; tags only logs
                // "Keyword"; with neither, a toast is shown and no task starts.
                if (location && tags) {
                    progressInfo = "Fetching users tweeting from " + etLocation.getText() + " with " + selectedTags + " in their tweets.";
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_NEARBY_FILTERS, "Both");
                } else if (location) {
                    progressInfo = "Fetching users tweeting from " + etLocation.getText();
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_NEARBY_FILTERS, "Location");
                } else if (tags) {
                    progressInfo = "Fetching users tweeting with \"" + selectedTags + "\" in their tweets.";
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_NEARBY_FILTERS, "Keyword");
                } else {
                    Toast.makeText(juActivity, "Please select a location or enter tags for the search", Toast.LENGTH_LONG).show();
                    return;
                }
                // Progress is shown first, the panel is collapsed (which also hides the keyboard),
                // then the search task starts.
                showProgress(progressInfo);
                hideFilters();
                showFollowers(lat, lng, selectedTags);
            }
        });

        etLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the current coordinates and last Foursquare result; setting this
                // fragment as target lets the dialog call onFinishSelectingLocation.
                locationDialog = NearbyLocationDialogFragment.newInstance(lat, lng, mFourSquareVo);
                locationDialog.setTargetFragment(NearByFragment.this, 0);
                locationDialog.show(getFragmentManager(), "v1_nearby_location_dialog");
            }
        });

    }

    public void showFilters() {
        filterLayout.setVisibility(View.VISIBLE);
        // The arrow icon shows the panel state: down when open, next when closed.
        imgBtnArrow.setImageResource(R.drawable.v1_selectable_down);
        isFilterVisible = true;
    }

    public void hideFilters() {
        filterLayout.setVisibility(View.GONE);
        imgBtnArrow.setImageResource(R.drawable.v1_selectable_next);
        isFilterVisible = false;

        // Hiding the keyboard needs the activity; any exception here, such as a null activity
        // after detach, is recorded and ignored so the panel still closes.
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (getActivity().getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(getActivity()
                        .getCurrentFocus().getWindowToken(), 0);
            }
        } catch(Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void showProgress(String message) {
        progressBar.setVisibility(View.VISIBLE);
        tvProgress.setText(message);
        // Hides the info text so a stale error never shows under the spinner.
        hideInfo();
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        tvProgress.setText("");
    }

    public void showInfo(String message) {
        tvInfo.setText(message);
        tvInfo.setVisibility(View.VISIBLE);
    }

    public void hideInfo() {
        tvInfo.setText("");
        tvInfo.setVisibility(View.GONE);
    }

    public void updateDailyLimitStatus(){
        // Falls back to 0 when the map has no entry for this account.
        DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(authUid);
        int followed = 0;
        if (dailyLimitVo != null) followed = dailyLimitVo.getFollowCount();
        tvCount.setText(followed + "");
    }

    private void showFollowers(String lat, String lng, String keyword) {
        // Clears the old results so they disappear while the new search runs; the outcome arrives
        // in twitterAsyncTaskcallBack.
        listView.setAdapter(null);
        listView.invalidate();
        NearByUsersTask nearByUsersTask = new NearByUsersTask(juActivity, keyword, lat, lng);
        nearByUsersTask.setListener(NearByFragment.this);
        nearByUsersTask.execute();
        asyncTasks.add(nearByUsersTask);
    }

    // Google API Client
    private Location mCurrentLocation;
    /**
     * Built once in createLocationRequest and reused by every startLocationUpdates call.
     */
    private LocationRequest mLocationRequest;
    /**
     * Used only to check whether the GPS or network provider is enabled.
     */
    private LocationManager mLocationManager;
    GoogleApiClient mGoogleApiClient;

    @Override
    public void onStart() {
        super.onStart();

        Synora.getTracker().trackPageView(
                "NEARBY");

        // Connecting on every start makes onConnected run again, so the permission check repeats;
        // fetchLocation does nothing once a location is held.
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }
    /**
     * Set when the user leaves for the settings screen from the alert, so onResume knows to check
     * the providers again.
     */
    boolean isBackfromSettings = false;

    @Override
    public void onResume() {
        super.onResume();

        // resuming location updates
        if (isBackfromSettings){
            isBackfromSettings = false;
            // Only turns locationEnabled on; if providers are still off the earlier false value
            // stays.
            if(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
                locationEnabled = true;
            }
        }
        // Restarts fused updates after a pause when the client is connected and permission was
        // granted earlier.
        if (mGoogleApiClient.isConnected() && locationPermissionGranted) {
            startLocationUpdates();
        }
    }

    Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Stops pending work before the fragment is torn down; cancel(true) allows interrupting
        // tasks already running.
        for (AsyncTask task : asyncTasks) {
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
        super.onDestroy();
        // Updates can only be removed while the client is connected, so this comes before the
        // disconnect.
        stopLocationUpdates();
        mGoogleApiClient.disconnect();
    }

    /**
     * Builds the client with this fragment as both callback listeners and the location API,
     * prepares the request, then checks the providers.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        createLocationRequest();

        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // When both GPS and network are off, locationEnabled stays false, the event is logged and
        // the user is offered the settings screen.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationEnabled = false;
            Synora.getTracker().trackEvent(
                    GATracker.GAEvents.EVENT_NEARBY_LOCATION_DISABLED,
                    null);
            showSettingsAlert();
        } else {
            locationEnabled = true;
        }
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Asks for a fix every 5000 ms while accepting them as often as every 1000 ms, at high
        // accuracy.
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void startLocationUpdates() {
        // Requests are only made on a connected client; a SecurityException, thrown when
        // permission is missing, is recorded and the request is skipped.
        if (mGoogleApiClient.isConnected()) {
            try {
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, mLocationRequest, this);
            }
            catch(SecurityException se) {
                FirebaseCrashlytics.getInstance().recordException(se);
            }
        }
    }


    protected void stopLocationUpdates(){
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
        }
    }

    /**
     * Function to show settings alert dialog
     * On pressing Settings button will launch Settings Options
     */
    private void showSettingsAlert(){
        // Built on juActivity, so it needs the fragment to be attached.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(juActivity);

        // Setting Dialog Title
        alertDialog.setTitle("Location Settings");

        // Setting Dialog Message
        alertDialog.setMessage("Location setting is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                juActivity.startActivity(intent);
                // The flag makes onResume recheck the providers once the user returns from
                // settings.
                isBackfromSettings = true;
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling leaves locationEnabled false; fetchLocation then reconnects instead
                // of starting updates.
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }


    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            // Only the first fix starts a lookup: if fetchLocation found no last location and
            // started updates, the first update fills lat and lng and queries Foursquare, while
            // later updates only replace mCurrentLocation.
            boolean firstFix = mCurrentLocation == null;
            mCurrentLocation = location;
            if (firstFix) {
                lat = "" + location.getLatitude();
                lng = "" + location.getLongitude();
                showProgress("Fetching your location");
                getUsersLocation();
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // check for permissions and proceed only if granted

        if (ContextCompat.checkSelfPermission(juActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Without fine-location permission, the spinner is hidden and an explanation is shown;
            // OK asks for the permission with request code 101, the code
            // onRequestPermissionsResult matches.
            hideProgress();
            showMessageOKCancel(juActivity.getString(R.string.NEARBY_PERMISSION),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(juActivity,
                                    new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                                    101);
                        }
                    });
            return;
        }

        // Marked here so onResume may restart updates later.
        locationPermissionGranted = true;
        fetchLocation();
    }

    public void fetchLocation(){
        // Does nothing once a location is held, so repeated connects do not rerun the lookup.
        if (mCurrentLocation == null) {
            try {
                mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            }
            catch(SecurityException se) {
                FirebaseCrashlytics.getInstance().recordException(se);
            }

            // No last fix with a provider on: updates start and the result comes through
            // onLocationChanged; a last fix is used at once; no fix with providers off calls
            // connect again.
            if (mCurrentLocation == null && locationEnabled){
                startLocationUpdates();
            }
            else if (mCurrentLocation != null) {
                lat = "" + mCurrentLocation.getLatitude();
                lng = "" + mCurrentLocation.getLongitude();
                showProgress("Fetching your location");
                getUsersLocation();
            } else {
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101: {
            // an interrupted request delivers no results and counts as denied
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationPermissionGranted = true;
                fetchLocation();
            } else {
                hideProgress();
                showInfo(juActivity.getString(R.string.NEARBY_PERMISSION_DENIED));
            }
            break;
           }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Has only an OK button, so the permission request runs only when the user taps OK.
        new AlertDialog.Builder(juActivity).setMessage(message).setPositiveButton("OK", okListener).create().show();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects after a suspension so location work can resume through onConnected.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    private void getUsersLocation() {
        // Runs only with both coordinates set; the result comes back through
        // fourSquareTaskSuccessCallBack or fourSquareTaskErrorCallBack.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            FoursquareLocationTask foursquareLocationTask = new FoursquareLocationTask(juActivity, lat, lng);
            foursquareLocationTask.setListener(NearByFragment.this);
            foursquareLocationTask.execute();
            asyncTasks.add(foursquareLocationTask);
        }
    }

    /**
     * Called through the handler after a successful lookup. Uses only the first venue and joins
     * name, cross street, address and country, skipping a null cross street or address: name
     * "Corner Cafe", no cross street, address "1 Main St", country "France" gives "Corner Cafe, 1
     * Main St, France".
     */
    private void doTasksAfterLocation(){
        hideProgress();
        if (mFourSquareVo != null) {
            List<FourSquareVo.VenueVo> venues = mFourSquareVo.getVenues();
            if (venues != null) {
                StringBuilder stringBuilder = new StringBuilder();
                if (venues.size() > 0) {

                    FourSquareVo.VenueVo venueVo = venues.get(0);
                    FourSquareVo.LocationVo locationVo = venueVo.getLocation();

                    stringBuilder.append(venueVo.getName()).append(", ");
                    if (locationVo != null) {
                        if (locationVo.getCrossStreet() != null) {
                            stringBuilder.append(locationVo.getCrossStreet()).append(", ");
                        }

                        if (locationVo.getAddress() != null) {
                            stringBuilder.append(locationVo.getAddress()).append(", ");
                        }
                        stringBuilder.append(locationVo.getCountry());
                    }
                    // Only the text changes; lat and lng keep the values from the fix.
                    this.etLocation.setText(stringBuilder);
                } else {
                    // An empty venue list is logged and reported; a null result or venue list only
                    // hides the spinner.
                    FirebaseCrashlytics.getInstance().log("Nearby feature: Unknown error happened");
                    showInfo("Unknown error happened. Please try after some time.");
                }
            }
        }
    }

    @Override
    public void fourSquareTaskSuccessCallBack(FourSquareVo result) {
        // A null result is stored too, but only a non-null one posts message 0, which the handler
        // routes to doTasksAfterLocation.
        mFourSquareVo = result;
        if (mFourSquareVo != null) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void fourSquareTaskErrorCallBack(String error) {
        // The task's error text is not shown; the user sees a generic message.
        String errorMsg = juActivity.getString(R.string.UNKNOWN_ERROR);
        hideProgress();
        showInfo(errorMsg);
    }

    @Override
    public void twitterAsyncTaskcallBack(ResultVo resultVo) {
        hideProgress();
        List<TwitterResultVo> list = resultVo.getTwitterResultVos();

        // An error code takes precedence over any list in the result.
        if (resultVo.getBuffrErrorCode() != null) {
            showInfo(resultVo.getMessage());
            return;
        }

        if (list == null || list.size() == 0) {
            showInfo(juActivity.getString(R.string.KEYWORD_FOLLOWERS_NONE));
        } else {
            // The adapter gets the token, cursor, keyword and coordinates so it can run follow-up
            // requests for the same search.
            NearByUsersAdapter adapter = new NearByUsersAdapter(juActivity, this, R.layout.v1_item_list_twitter, R.id.item_record_name, list);
            adapter.setAccessToken(accessToken);
            adapter.setCursor(resultVo.getCursor());
            adapter.setKeyword(selectedTags);
            adapter.setLocation(lat, lng);
            adapter.setListView(listView);

            // A non-null cursor means more pages; a footer added before setAdapter makes ListView
            // wrap the adapter for footers, as older Android versions require, and it is removed
            // again right after while the adapter keeps a reference to it.
            if(resultVo.getCursor() != null) {
                listView.setAdapter(null);
                LayoutInflater inflater = (LayoutInflater) juActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View footer = inflater.inflate(R.layout.v1_loading, null);
                listView.addFooterView(footer);
                adapter.setFooterView(footer);
                listView.setAdapter(adapter);
                listView.removeFooterView(footer);
            } else {
                listView.setAdapter(adapter);
            }

            hideProgress();
            // Header and list appear only once there are results to show.
            headerLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            ((HomeActivity) juActivity).getJuFocusView().setVisibility(View.VISIBLE);
            ((HomeActivity) juActivity).getJuFocusView().setVisibility(View.GONE);
        }
    }

    @Override
    public Handler getHandler(HandlerType type) {
        // All three executor-related calls go to the helper made in onAttach.
        return executionServiceFragment.getHandler(type);
    }

    @Override
    public ExecutorService getExecutorService(ExecutorServiceType type) {
        return executionServiceFragment.getExecutorService(type);
    }

    @Override
    public AtomicBoolean blockPopup() {
        return executionServiceFragment.blockPopup();
    }

    @Override
    public boolean addAsyncTask(AsyncTask asyncTask) {
        // Lets other code register tasks so onDestroy cancels them with this fragment's own.
        return asyncTasks.add(asyncTask);
    }

    /**
     * Holds the last dialog shown from the location field.
     */
    private NearbyLocationDialogFragment locationDialog;

    @Override
    public void onFinishSelectingLocation(@Nullable FourSquareVo.MiniVenuesVo venue) {
        // save the selection in edittext
        if (venue != null){
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(venue.getName()).append(", ");
            FourSquareVo.LocationVo locationVo = venue.getLocation();
            if (locationVo != null) {
                if (locationVo.getCrossStreet() != null) {
                    stringBuilder.append(locationVo.getCrossStreet()).append(", ");
                }
                if (locationVo.getAddress() != null) {
                    stringBuilder.append(locationVo.getAddress()).append(", ");
                }
                stringBuilder.append(locationVo.getCountry());
            }
            this.etLocation.setText(stringBuilder);
            // Without a location object, the field changes but lat and lng keep their earlier
            // values.
            if (locationVo != null) {
                lat = "" + locationVo.getLat();
                lng = "" + locationVo.getLng();
            }
        }
    }

    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructed the
     * fragment.
     */
    private TasksAfterLocationHandler handler = new TasksAfterLocationHandler(this);

    /**
     * Static with a weak reference, so a queued message does not keep the fragment alive.
     */
    private static class TasksAfterLocationHandler extends android.os.Handler {

        private WeakReference<NearByFragment> fragment;

        TasksAfterLocationHandler(NearByFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Skips the message if the fragment has already been collected; only what 0 is
                    // handled.
                    if (fragment.get() != null) {
                        fragment.get().doTasksAfterLocation();
                    }
                    break;

            }
        }
    }

}
