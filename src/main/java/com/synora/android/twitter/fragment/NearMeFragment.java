/*
 * Shows nearby users once a single location fix arrives. onCreateView binds the views and hides
 * the email field if the profile already has an email. It then shows a loading state and either
 * starts periodic location updates through the Store or, when the GPS provider is off, offers a
 * dialog that opens the system location settings. onResume re-checks GPS once after the user
 * returns from that screen. The first non-null fix is stored, updates are stopped and a NearMeTask
 * is started, which reads this fragment back through the INearMeFragment getters. Handlers and
 * executors come from a JFExecutionServiceFragment created in onAttach, and onDestroy stops
 * updates, cancels registered tasks and destroys the ad view.
 */
package com.synora.android.twitter.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.location.LocationListener;
import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.enums.HandlerType;
import com.synora.android.nearme.INearMeFragment;
import com.synora.android.nearme.task.FeatureRequestHttpTask;
import com.synora.android.nearme.task.NearMeTask;
import com.synora.android.popup.ActionPopupDialogFragment;
import com.synora.android.store.Store;
import com.synora.android.store.StoreUtil;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.vo.ProfileVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Both the Play Services and the platform LocationListener are implemented, so a single
 * onLocationChanged serves either source, and this instance is passed as both arguments when
 * starting or stopping Store updates.
 */
public class NearMeFragment extends Fragment implements LocationListener, android.location.LocationListener, INearMeFragment, AsyncTaskActivity, ExecutorServiceActivity {
    /**
     * Request code for the location settings screen. No result handler uses it; the GPS re-check
     * happens in onResume instead.
     */
    private static final int ENABLE_GPS_REQUEST = 9001;
    private FragmentActivity activity;

    TextView txtProgress;
    TextView txtInfo;
    LinearLayout progressBar;
    TextView txtCount;
    View vgDailyLimit;
    ListView lstView;
    View vgBeta;
    ImageButton btnInterested;
    EditText edtEmail;
    String accessToken;
    long authId;

    protected List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();
    AdView adView;

    /**
     * Guards stopPeriodicUpdates so it runs once per start. It is reset to false each time updates
     * are started.
     */
    private boolean isLocationUpdatesStopped = false;
    private Location location;

    /**
     * Set only when the user chose to open location settings, and consumed by the next onResume.
     */
    private boolean testGpsEnabled = false;

    private JFExecutionServiceFragment executionServiceFragment;


    /**
     * True when the profile already holds an email. The interest button then sends an empty string
     * instead of the field's text.
     */
    boolean isEmailPresent = false;

    public NearMeFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
        // getHandler, getExecutorService and blockPopup all delegate to this object, so they only
        // work after attach.
        executionServiceFragment = new JFExecutionServiceFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on activity having been set in onAttach, which runs before onCreate.
        final Synora application = (Synora) activity.getApplication();
        authId = application.getAuthId();
        accessToken = application.getAccessToken();
    }

    @Override
    public void onResume() {
        super.onResume();
        final Store store = StoreUtil.getStore();
        // The flag is cleared before checking, so only the first resume after visiting settings
        // retries. If GPS is still off, the failure message replaces the loading state.
        if (store != null && testGpsEnabled) {
            testGpsEnabled = false;
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                setGpsFailureMessage();
            } else {
                isLocationUpdatesStopped = false;
                store.startPeriodicUpdates(NearMeFragment.this, NearMeFragment.this);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.near_me, container, false);
        txtProgress = (TextView) root.findViewById(R.id.txt_progress);
        txtInfo = (TextView) root.findViewById(R.id.txt_info);
        progressBar = (LinearLayout) root.findViewById(R.id.progress);
        txtCount = (TextView) root.findViewById(R.id.txt_count);
        vgDailyLimit = root.findViewById(R.id.daily_limit);
        lstView = (ListView) root.findViewById(R.id.lst_accounts);
        vgBeta = root.findViewById(R.id.vg_beta);

        edtEmail = (EditText) root.findViewById(R.id.edt_email);
        Synora application = (Synora) getJuActivity().getApplication();
        ProfileVo profileVo = application.getProfileVo();
        if (profileVo != null) {
            String emailValue = profileVo.getEmail();
            if (emailValue != null) {
                isEmailPresent = true;
                edtEmail.setVisibility(View.GONE);
            }
        }

        btnInterested = (ImageButton) root.findViewById(R.id.btn_i_am_interested);
        btnInterested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable txtEmail = edtEmail.getText();
                // With a known email an empty string is sent. Otherwise the typed text is
                // required, and an empty field makes the click do nothing.
                if (isEmailPresent) {
                    new FeatureRequestHttpTask(NearMeFragment.this, accessToken, "")
                            .executeTask();
                } else {
                    if (txtEmail != null && txtEmail.length() > 0) {
                        new FeatureRequestHttpTask(NearMeFragment.this, accessToken, txtEmail.toString())
                                .executeTask();
                    }
                }
            }
        });

        // Initial state: daily limit and beta panel hidden, count filled from the application's
        // cache, and the loading message shown.
        setDailyLimitVisibility(View.GONE);
        updateDailyLimitStatus();
        vgBeta.setVisibility(View.GONE);

        final String message = getJuActivity().getResources().getString(R.string.LOADING_NEAR_BY_USERS);
        getProgressTextView().setText(message);
        getProgressBar().setVisibility(View.VISIBLE);
        getInfoTextView().setVisibility(View.GONE);

        final Store store = StoreUtil.getStore();
        // With no Store nothing starts, and the loading state stays visible.
        if (store != null) {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // The dialog's No button shows the failure message; Yes opens location settings
                // and arms testGpsEnabled for onResume.
                final ActionPopupDialogFragment dialogFragment = new ActionPopupDialogFragment();

                Bundle bundle = new Bundle();
                bundle.putInt("close_button_id", R.string.NO);
                bundle.putInt("action_button_id", R.string.yes);
                dialogFragment.setArguments(bundle);

                View.OnClickListener closeButtonListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setGpsFailureMessage();
                        dialogFragment.dismiss();
                    }
                };

                View.OnClickListener actionButtonListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        testGpsEnabled = true;
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), ENABLE_GPS_REQUEST);
                        dialogFragment.dismiss();
                    }
                };

                dialogFragment.setCloseButtonListener(closeButtonListener);
                dialogFragment.setActionButtonListener(actionButtonListener);
                dialogFragment.setTitle("Enable GPS");
                dialogFragment.setMessage("Your GPS seems to be disabled, do you want to enable it?");
                dialogFragment.show(activity.getSupportFragmentManager(), "enable_gps");
            } else {
                isLocationUpdatesStopped = false;
                store.startPeriodicUpdates(NearMeFragment.this, NearMeFragment.this);
            }
        }
        return root;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are ignored. Every non-null fix starts a new NearMeTask, while only the first
        // one stops the updates.
        if (location != null) {
            this.location = location;


            Store store = StoreUtil.getStore();
            if (!isLocationUpdatesStopped && store != null) {
                isLocationUpdatesStopped = true;
                store.stopPeriodicUpdates(this, this);
            }

            new NearMeTask(this, accessToken, authId).executeTask();
        }
    }

    /**
     * Empty callbacks required by the platform LocationListener interface.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public View getBetaView() {
        return vgBeta;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void onDestroy() {
        // Stops updates only if no fix has stopped them already.
        Store store = StoreUtil.getStore();
        if (!isLocationUpdatesStopped && store != null) {
            isLocationUpdatesStopped = true;
            store.stopPeriodicUpdates(this, this);
        }

        cancelTasks();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Cancels only tasks registered through addAsyncTask. cancel(true) allows interrupting a
     * running background thread.
     */
    private void cancelTasks() {
        for (AsyncTask asyncTask : asyncTasks) {
            asyncTask.cancel(true);
        }
    }

    @Override
    public void updateDailyLimitStatus() {
        final Synora application = (Synora) activity.getApplication();
        // The map is keyed by authId as a string, e.g. authId 42 looks up "42". A missing entry
        // leaves the displayed count at 0.
        final DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(String.valueOf(authId));
        int count = 0;
        if (dailyLimitVo != null) {
            count = dailyLimitVo.getFollowCount();
        }
        txtCount.setText("" + count);
    }

    @Override
    public void setDailyLimitVisibility(int visibility) {
        vgDailyLimit.setVisibility(visibility);
    }

    @Override
    public Activity getJuActivity() {
        return activity;
    }

    @Override
    public TextView getProgressTextView() {
        return txtProgress;
    }

    @Override
    public ListView getListView() {
        return lstView;
    }

    @Override
    public LinearLayout getProgressBar() {
        return progressBar;
    }

    @Override
    public TextView getInfoTextView() {
        return txtInfo;
    }

    /**
     * Used both when GPS stays disabled after settings and when the user declines the dialog.
     */
    private void setGpsFailureMessage() {
        getProgressBar().setVisibility(View.GONE);
        getInfoTextView().setVisibility(View.VISIBLE);
        getInfoTextView().setText("Can't determine your location");
    }

    @Override
    public boolean addAsyncTask(AsyncTask asyncTask) {
        return asyncTasks.add(asyncTask);
    }

    @Override
    public Handler getHandler(HandlerType handlerType) {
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
}
