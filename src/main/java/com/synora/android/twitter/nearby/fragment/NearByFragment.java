/*
 * Finds Twitter users tweeting near a place, starting from the device's position and letting the
 * user refine the search with a venue and keywords. On start a Play Services location client
 * connects; its last known fix, or the first update requested when there is none, gives lat and
 * lng, which feed a Foursquare lookup. The first venue returned fills the location field and
 * starts a nearby-users search, and the results are shown in the list through an adapter. The
 * filter panel lets the user pick another venue in a dialog or type keywords, and Apply starts a
 * new search. The string fields lat and lng are shared by all these paths, and an empty value
 * means no coordinates are set.
 */
package com.synora.android.twitter.nearby.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.activity.HomeActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.analytics.GATracker;
import com.synora.android.app.Synora;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.enums.HandlerType;
import com.synora.android.fragment.DailyLimitable;
import com.synora.android.interfaces.FourSquareAsyncTaskListener;
import com.synora.android.interfaces.TwitterAsyncTaskListener;
import com.synora.android.twitter.fragment.JFExecutionServiceFragment;
import com.synora.android.twitter.nearby.adapter.NearByUsersAdapter;
import com.synora.android.twitter.nearby.task.FoursquareLocationTask;
import com.synora.android.twitter.nearby.task.NearByUsersTask;
import com.synora.android.twitter.nearby.vo.FourSquareVo;
import com.synora.android.twitter.nearby.vo.FourSquareVo.MiniVenuesVo;
import com.synora.android.twitter.nearby.vo.FourSquareVo.VenueLocationVo;
import com.synora.android.twitter.nearby.vo.FourSquareVo.VenueVo;
import com.synora.android.vo.DailyLimitVo;
import com.synora.android.vo.ResultVo;
import com.synora.android.vo.TwitterResultVo;
import com.synora.android.widget.JuEditText;
import com.synora.android.widget.JuTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as listener for its own location client, the Foursquare and Twitter tasks and the venue
 * dialog, and exposes executor, handler and task-registration hooks to the tasks and adapters it
 * creates.
 */
public class NearByFragment extends Fragment implements DailyLimitable, GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, LocationListener, ExecutorServiceActivity,
        AsyncTaskActivity, FourSquareAsyncTaskListener, TwitterAsyncTaskListener,
        NearbyLocationDialogFragment.LocationDialogListener, UpdateActivity {

    private JuTextView tvFilters;
    private JuTextView tvProgress;
    private JuTextView tvInfo;
    private JuTextView tvCount;
    private JuEditText etTags;
    private JuEditText etLocation;
    private Button btnClearLocation;
    private Button btnClearTags;
    private Button btnApply;
    private ImageButton imgBtnSearch;
    private ImageButton imgBtnArrow;
    private LinearLayout progressBar;
    private ListView listView;
    private LinearLayout filterLayout;
    private RelativeLayout headerLayout;
    private LinearLayout filterHeaderLayout;
    private JFExecutionServiceFragment executionServiceFragment;
    private FourSquareVo mFourSquareVo;
    private Synora application;
    private String accessToken;
    private long authId;
    private Activity juActivity;
    private LocationClient mLocationClient;

    private LocationRequest locationRequest;
    /**
     * Holds every task that must be cancelled in onDestroy: each nearby-users search, plus any
     * task that others register through addAsyncTask.
     */
    protected List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();
    private String selectedTags = null;
    /**
     * Coordinates are kept as decimal strings. They are set by the location callbacks and by venue
     * selection, and cleared by the clear button or by Apply with an empty location field.
     */
    String lat = "";
    String lng = "";
    private Location currentLocation;
    private boolean isFilterVisible = false;
    private LocationManager mLocationManager;
    /**
     * Read in onConnected: when false and there is no last location, no updates are requested.
     */
    private boolean locationEnabled = false;
    /**
     * Set when the user leaves for system settings from the alert, so that onResume rebuilds the
     * client and checks the providers again.
     */
    private boolean isBackfromSettings = false;
    private NearbyLocationDialogFragment locationDialog;

    /**
     * Created without a looper, so it binds to the thread that builds the fragment. Message 0 runs
     * doTasksAfterLocation there, off the task's callback path.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                doTasksAfterLocation();
            }
        }
    };

    /**
     * Keeps the activity before onCreate runs, because onCreate and preLocationChecks both read
     * juActivity.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        juActivity = activity;
        executionServiceFragment = new JFExecutionServiceFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (Synora) juActivity.getApplication();
        authId = application.getAuthId();
        accessToken = application.getAccessToken();
        isFilterVisible = false;
        // Runs before any view exists, so the client and request are built before onStart connects
        // the client.
        preLocationChecks();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nearby, container, false);

        tvFilters = (JuTextView)view.findViewById(R.id.nearby_txt_filters);
        tvProgress = (JuTextView)view.findViewById(R.id.nearby_txt_progress);
        tvInfo = (JuTextView)view.findViewById(R.id.nearby_txt_info);
        tvCount = (JuTextView)view.findViewById(R.id.nearby_txt_count);

        etTags = (JuEditText)view.findViewById(R.id.nearby_et_tags);
        etLocation = (JuEditText)view.findViewById(R.id.nearby_et_location);
        // The field is not focusable, so a tap runs the click listener that opens the venue dialog
        // rather than the keyboard.
        etLocation.setFocusable(false);
        etLocation.setClickable(true);

        imgBtnSearch = (ImageButton)view.findViewById(R.id.nearby_search_icon);
        imgBtnArrow = (ImageButton)view.findViewById(R.id.nearby_arrow_icon);

        btnClearTags = (Button)view.findViewById(R.id.nearby_btn_clear_tags);
        btnClearLocation = (Button)view.findViewById(R.id.nearby_btn_clear_location);
        btnApply = (Button)view.findViewById(R.id.nearby_btn_apply);

        listView = (ListView)view.findViewById(R.id.nearby_listview);
        progressBar = (LinearLayout) view.findViewById(R.id.nearby_progress);

        filterLayout = (LinearLayout) view.findViewById(R.id.nearby_layout_filters);
        headerLayout = (RelativeLayout) view.findViewById(R.id.nearby_header);
        filterHeaderLayout = (LinearLayout) view.findViewById(R.id.nearby_layout_filter_header);

        // Until results arrive only the progress area shows; twitterAsyncTaskcallBack later
        // reveals the header and list.
        progressBar.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        addObservers();
        // Needs application and authId, so it depends on onCreate having run first.
        updateDailyLimitStatus();
        return view;
    }

    private void preLocationChecks() {
        // The fragment passes itself as both the connection and the failure callback.
        mLocationClient = new LocationClient(juActivity, this, this);
        // Create the LocationRequest object
        locationRequest = new LocationRequest();
        // Use high accuracy
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Set the update interval to 5 seconds
        locationRequest.setInterval(5000);
        // Set the fastest update interval to 1 second
        locationRequest.setFastestInterval(1000);
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // Getting GPS status
        boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Getting network status
        boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // The alert is shown only when both GPS and network providers are off. Any one enabled
        // provider counts as location being available.
        if (!isGPSEnabled && !isNetworkEnabled) {
            // no network provider is enabled
            locationEnabled = false;
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_NEARBY_LOCATION_DISABLED, null);
            showSettingsAlert();
        } else {
            locationEnabled = true;
        }
    }

    private void addObservers() {
        // One shared listener on four views toggles the filter panel, so a tap on any of them
        // opens or closes it.
        OnClickListener fl = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFilterVisible) {
                    hideFilters();
                } else {
                    showFilters();
                }
            }
        };
        tvFilters.setOnClickListener(fl);
        imgBtnSearch.setOnClickListener(fl);
        imgBtnArrow.setOnClickListener(fl);
        filterHeaderLayout.setOnClickListener(fl);
        // Clearing the text also clears the coordinates, so the next Apply searches by keyword
        // only.
        btnClearLocation.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                etLocation.setText("");
                lat = "";
                lng = "";
            }
        });
        btnClearTags.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                etTags.setText("");
            }
        });
        btnApply.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isLocationPresent = true;
                boolean isTagPresent = true;
                // An empty location field wipes lat and lng even if an earlier fix set them, so
                // stale coordinates are never sent.
                if (TextUtils.isEmpty(etLocation.getText())) {
                    lat = "";
                    lng = "";
                    isLocationPresent = false;
                }
                // Reset to "" rather than null on each Apply. The adapter later reads it as the
                // keyword.
                selectedTags = "";
                if (!TextUtils.isEmpty(etTags.getText())) {
                    selectedTags = etTags.getText().toString();
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_NEARBY_KEYWORD_ENTERED, null);
                } else {
                    isTagPresent = false;
                }
                String progressString = "";
                // With location "Park, City" and tags "coffee", the progress text reads "Fetching
                // users tweeting from Park, City with coffee in their tweets." and the filter
                // event is tagged "Both".
                if (isLocationPresent && isTagPresent) {
                    progressString = "Fetching users tweeting from " + etLocation.getText() + " with "
                            + selectedTags + " in their tweets.";
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_NEARBY_FILTERS, "Both");
                } else if (isLocationPresent) {
                    progressString = "Fetching users tweeting from " + etLocation.getText();
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_NEARBY_FILTERS, "Location");
                } else if (isTagPresent) {
                    progressString = "Fetching users tweeting with \"" + selectedTags + "\" in their tweets.";
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_NEARBY_FILTERS, "Keyword");
                } else {
                    // With neither filter set, only a toast appears; the filters stay open and no
                    // task starts.
                    Toast.makeText(juActivity, "Please select a location or enter tags for the search",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // The progress text is set before the filters close and the search starts, so the
                // spinner covers the time the task is running.
                showProgress(progressString);
                hideFilters();
                showFollowers(lat, lng, selectedTags);
            }
        });
        etLocation.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap. It gets the current coordinates and the last
                // Foursquare data, and the chosen venue comes back through
                // onFinishSelectingLocation.
                locationDialog = new NearbyLocationDialogFragment();
                locationDialog.setActivity(NearByFragment.this.getActivity());
                locationDialog.setLocation(lat, lng);
                locationDialog.setListener(NearByFragment.this);
                locationDialog.setFourSquareData(mFourSquareVo);
                locationDialog.show(getFragmentManager(), "nearby_location_dialog");
            }
        });
    }

    /*
     * Override Methods
     */
    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("NEARBY");
        // Connect the client.
        mLocationClient.connect();
    }

    @Override
    public void onStop() {
        // Pairs with connect in onStart, so the client is only connected while the fragment is
        // started.
        mLocationClient.disconnect();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // preLocationChecks replaces mLocationClient, so the old client is disconnected first and
        // the new one is connected after the providers are checked again.
        if (isBackfromSettings) {
            mLocationClient.disconnect();
            preLocationChecks();
            mLocationClient.connect();
            isBackfromSettings = false;
        }
    }

    @Override
    public void onDestroy() {
        // cancel(true) may interrupt a running task; tasks that already finished ignore it.
        for (AsyncTask asyncTask : asyncTasks) {
            asyncTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Function to show settings alert dialog. On pressing Settings button will
     * launch Settings Options
     * */
    private void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(juActivity);

        // Setting Dialog Title
        alertDialog.setTitle("Location Settings");

        // Setting Dialog Message
        alertDialog.setMessage("Location setting is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system location settings. The flag is set here so the return through
                // onResume triggers the re-check.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                juActivity.startActivity(intent);
                isBackfromSettings = true;
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /*
     * UI Utility Methods
     */
    public void showFilters() {
        filterLayout.setVisibility(View.VISIBLE);
        imgBtnArrow.setImageResource(R.drawable.arrow_gray_down);
        isFilterVisible = true;
    }

    public void hideFilters() {
        filterLayout.setVisibility(View.GONE);
        imgBtnArrow.setImageResource(R.drawable.arrow_gray_right);
        isFilterVisible = false;
        // If no view has focus, or the fragment is detached, the calls below throw; the exception
        // is caught and printed so hiding the filters still completes.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Showing progress also hides the info text, so the two never show together.
     */
    public void showProgress(String progressText) {
        progressBar.setVisibility(View.VISIBLE);
        tvProgress.setText(progressText);
        hideInfo();
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        tvProgress.setText("");
    }

    public void showInfo(String infoText) {
        tvInfo.setText(infoText);
        tvInfo.setVisibility(View.VISIBLE);
    }

    public void hideInfo() {
        tvInfo.setText("");
        tvInfo.setVisibility(View.GONE);
    }

    public void updateDailyLimitStatus() {
        // The map is keyed by authId. With no entry for this account the counter shows 0.
        DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(authId);
        int count = 0;
        if (dailyLimitVo != null) {
            count = dailyLimitVo.getFollowCount();
        }
        tvCount.setText(count + "");
    }

    /*
     * Private method to get followers
     */
    private void showFollowers(String lat, String lng, String tags) {

        // Clears the previous results before the new search so old rows do not stay visible.
        listView.setAdapter(null);
        listView.invalidate();
        NearByUsersTask nearbyTask = new NearByUsersTask(juActivity, tags, lat, lng, accessToken, authId);
        nearbyTask.setListener(this);
        nearbyTask.execute();
        asyncTasks.add(nearbyTask);
    }

    /** Tasks to execute once position is found **/

    private void getUsersLocation() {
        // The Foursquare lookup runs only when both coordinates are non-empty.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            FoursquareLocationTask locationTask = new FoursquareLocationTask(juActivity, lat, lng);
            locationTask.setListener(this);
            locationTask.execute();
        }
    }

    /**
     * Uses only the first venue. If getLocationAsString returned ", City" for venue "Cafe", loc
     * would be "Cafe, , City", and the replace calls turn it into "Cafe, City". The search uses
     * the venue's coordinates with no tags, and lat and lng keep the device fix. Null data or a
     * null venue list does nothing here.
     */
    private void doTasksAfterLocation() {
        if (mFourSquareVo != null) {
            List<VenueVo> VenueVos = mFourSquareVo.getVenues();
            if (VenueVos != null) {
                if (VenueVos.size() > 0) {
                    VenueVo firstVenue = VenueVos.get(0);
                    VenueLocationVo venueLoc = firstVenue.getLocation();
                    String loc = firstVenue.getName() + ", " + venueLoc.getLocationAsString();
                    loc = loc.replace(", ,", ",").replace(",,", ",");
                    tvProgress.setText("Fetching users tweeting from " + loc);
                    etLocation.setText(loc);
                    showFollowers(venueLoc.getLat(), venueLoc.getLng(), "");
                } else {
                    showInfo("Unknown error happened. Please try after some time.");
                }
            }
        }
    }

    /** Location callbacks **/
    @Override
    public void onLocationChanged(Location arg0) {
        // Stops updates after the first fix so that only one Foursquare lookup starts.
        mLocationClient.removeLocationUpdates(this);
        currentLocation = arg0;
        // Concatenating with "" turns the double into its decimal string form.
        lat = arg0.getLatitude() + "";
        lng = arg0.getLongitude() + "";
        showProgress("Fetching your location");
        getUsersLocation();
    }

    @Override
    public void onConnected(Bundle arg0) {
        // With a last known fix the lookup starts at once. Without one, updates are requested if a
        // provider was enabled. Otherwise, and when not connected, connect is called again.
        if (mLocationClient.isConnected()) {
            currentLocation = mLocationClient.getLastLocation();
            if (currentLocation == null && locationEnabled) {
                mLocationClient.requestLocationUpdates(locationRequest, this);
            } else if (currentLocation != null) {
                lat = currentLocation.getLatitude() + "";
                lng = currentLocation.getLongitude() + "";
                showProgress("Fetching your location");
                getUsersLocation();
            } else {
                mLocationClient.connect();
            }
        } else {
            mLocationClient.connect();
        }
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
    }

    /** Foursquare callback methods **/

    @Override
    public void fourSquareTaskSuccessCallBack(FourSquareVo fourSquareVo) {
        // The data is also kept for the venue dialog. A null result is stored but posts nothing.
        this.mFourSquareVo = fourSquareVo;
        if (mFourSquareVo != null) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void fourSquareTaskErrorCallBack(String error) {
        // The error text passed in is not shown; the user sees the generic string resource
        // instead.
        String msg = juActivity.getString(R.string.UNKNOWN_ERROR);
        hideProgress();
        showInfo(msg);
    }

    /** Executor service and async task method implementation **/

    @Override
    public Handler getHandler(HandlerType handlerType) {
        // These three methods delegate to the helper fragment made in onAttach.
        return executionServiceFragment.getHandler(handlerType);
    }

    @Override
    public ExecutorService getExecutorService(ExecutorServiceType executorServiceType) {
        return executionServiceFragment.getExecutorService(executorServiceType);
    }

    @Override
    public AtomicBoolean blockPopup() {
        return executionServiceFragment.blockPopup();
    }

    @Override
    public boolean addAsyncTask(AsyncTask asyncTask) {
        // Lets tasks started elsewhere, such as from the adapter, be cancelled with this
        // fragment's own tasks in onDestroy.
        return asyncTasks.add(asyncTask);
    }

    @Override
    public void twitterAsyncTaskcallBack(ResultVo resultVo) {
        // A non-null error code takes precedence over any returned users. Then an empty or null
        // list shows the no-users message, and only otherwise is the adapter built.
        hideProgress();
        List<TwitterResultVo> twitterResultVos = resultVo.getTwitterResultVos();
        if (resultVo.getBuffrErrorCode() != null) {
            showInfo(resultVo.getMessage());
        } else if (twitterResultVos == null || twitterResultVos.size() == 0) {
            String msg = juActivity.getString(R.string.KEYWORD_FOLLOWERS_NONE);
            showInfo(msg);
        } else {
            NearByUsersAdapter nearbyAdapter = new NearByUsersAdapter(this, this, R.layout.follow_row,
                    R.id.handle, twitterResultVos);
            nearbyAdapter.setAccessToken(accessToken);
            nearbyAdapter.setAuthId(authId);
            nearbyAdapter.setCursor(resultVo.getCursor());
            nearbyAdapter.setKeyword(selectedTags);
            nearbyAdapter.setLocation(lat, lng);
            nearbyAdapter.setListView(listView);
            // A non-null cursor means more pages. The footer is added before setAdapter, as older
            // ListView versions require, then removed at once; the adapter keeps a reference to it
            // through setFooterView.
            if (resultVo.getCursor() != null) {
                listView.setAdapter(null);
                LayoutInflater inflater = (LayoutInflater) juActivity
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View footerView = inflater.inflate(R.layout.loading, null);
                listView.addFooterView(footerView);
                nearbyAdapter.setFooterView(footerView);
                listView.setAdapter(nearbyAdapter);
                listView.removeFooterView(footerView);
            } else {
                listView.setAdapter(nearbyAdapter);
            }
            hideProgress();
            headerLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            ((HomeActivity) juActivity).getJuFocusView().setVisibility(View.VISIBLE);
            ((HomeActivity) juActivity).getJuFocusView().setVisibility(View.GONE);
        }
    }

    /** Location dialog callback method **/

    @Override
    public void onFinishSelectingLocation(MiniVenuesVo selectedVenue) {
        // A null selection leaves the field and coordinates unchanged. A selection fills them but
        // starts no search; Apply does that.
        if (selectedVenue != null) {
            String loc = selectedVenue.getName() + ", " + selectedVenue.getLocation().getLocationAsString();
            loc = loc.replace(", ,", ",").replace(",,", ",");
            etLocation.setText(loc);
            // The venue's coordinates replace the device fix, so Apply searches around the chosen
            // venue.
            lat = selectedVenue.getLocation().getLat();
            lng = selectedVenue.getLocation().getLng();
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_NEARBY_LOCATION_SELECTED, null);
        }

    }

    @Override
    public Activity getJuActivity() {
        return juActivity;
    }

    /**
     * These UpdateActivity getters return null rather than this fragment's views.
     */
    @Override
    public TextView getInfoTextView() {
        return null;
    }

    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    public TextView getProgressTextView() {
        return null;
    }

    @Override
    public LinearLayout getProgressBar() {
        return null;
    }
}
