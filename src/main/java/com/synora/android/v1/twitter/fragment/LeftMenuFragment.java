/*
 * Builds the left navigation menu: a list of Action rows, plus a footer with the app version, a
 * feedback button and an Instagram feature-removal notice. Tapping a row hands its Action to the
 * host activity, which must implement ActionSelectedListener. onCreateView inflates the footer and
 * binds it with ButterKnife before setting it up. The adapter comes later, in onActivityCreated,
 * so notifyDataChanged may run before it exists. A Google API client is built in onCreate,
 * connected in onStart and disconnected in onStop.
 */
package com.synora.android.v1.twitter.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.activity.SendFeedbackFragmentActivity;
import com.synora.android.v1.adapter.ActionAdapter;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.listener.ActionSelectedListener;
import com.synora.android.v2.models.action.OpenBrowserAction;

public class LeftMenuFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public Activity mActivity;
    public ListView leftList;
    @BindView(R.id.left_menu_footer_tv_middle)
    public TextView tvMiddle;
    @BindView(R.id.left_menu_footer_tv_bottom1)
    public TextView tvBottom1;
    @BindView(R.id.left_menu_footer_tv_bottom2)
    public TextView tvBottom2;
    @BindView(R.id.left_menu_footer_tv_version)
    public TextView tvVersion;
    @BindView(R.id.left_menu_footer_btn_middle)
    public Button btnHere;

    /**
     * Found by id rather than bound by ButterKnife, and still null before onCreateView, which is
     * why show and hide check for null.
     */
    public View leftMenuInstagramFeatureRemovalBody;

    public ActionAdapter adapter;

    /**
     * Set in onAttach by a cast, so a host activity that does not implement the interface fails
     * there with ClassCastException.
     */
    public ActionSelectedListener actionSeletedListener;

    public GoogleApiClient mGoogleApiClient;

    public Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildGoogleApiClient();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();

        // Inflated with no parent, which is why the lint check is suppressed; the inflater and
        // container arguments are not used.
        View leftMenuView = getActivity().getLayoutInflater().inflate(R.layout.v1_left_menu, null);

        View leftMenuFooterView = getActivity().getLayoutInflater().inflate(R.layout.v1_left_menu_footer, null);

        leftList = (ListView) leftMenuView.findViewById(R.id.left_list);
        // The footer goes in here, before onActivityCreated sets the adapter, which meets the
        // ListView rule on older Android versions that footers be added before the adapter.
        leftList.addFooterView(leftMenuFooterView);
        leftMenuInstagramFeatureRemovalBody = leftMenuFooterView.findViewById(R.id.left_menu_instagram_feature_removal_body);

        // Must run before setupLeftMenuFooter, which uses tvVersion and btnHere.
        unbinder = ButterKnife.bind(this, leftMenuFooterView);

        setupListeners();

        setupLeftMenuFooter();
        showInstagramFeaturesRemovalNoteIfRequired();
        return leftMenuView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new ActionAdapter(getActivity(), R.layout.v1_action_row, R.id.txt_action);
        leftList.setAdapter(adapter);
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {

                // parent.getAdapter() is the list's adapter as wrapped to include the footer, so
                // positions match the list rows.
                Action action = (Action) parent.getAdapter().getItem(position);

                actionSeletedListener.onActionSelected(action);
            }
        });

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        actionSeletedListener = (ActionSelectedListener) activity;
    }

    /**
     * Safe to call before onActivityCreated; in that case only the notice's visibility is worked
     * out again.
     */
    public void notifyDataChanged() {
        if(adapter!=null) {

            adapter.updateMenu();

        }
        showInstagramFeaturesRemovalNoteIfRequired();
    }

    @Override
    public void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        // A VerifyError thrown by the disconnect is reported to Crashlytics instead of crashing
        // the stop.
        try {
            mGoogleApiClient.disconnect();
        } catch (VerifyError e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the five footer views are null, so they must not be touched until the view is
        // created again.
        unbinder.unbind();
    }

    public final void setupLeftMenuFooter() {
        // If the package lookup fails, the version line is hidden rather than shown with an empty
        // version.
        String version = "";
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            tvVersion.setText(String.format(getString(R.string.VERSION), version));
            tvVersion.setVisibility(View.VISIBLE);
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            tvVersion.setVisibility(View.GONE);
            e.printStackTrace();
        }

        btnHere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, SendFeedbackFragmentActivity.class);
                startActivity(intent);
                // The page view is tracked after the feedback screen is started.
                Synora.getTracker().trackPageView("FEEDBACK");
            }
        });
    }

    public final void setupListeners() {
        leftMenuInstagramFeatureRemovalBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the notice's link in the in-app WebViewActivity.
                Intent callingIntent = WebViewActivity.getCallingIntentForAction(getActivity(),OpenBrowserAction.newInstanceForWebview("https://links.example/sunset-ig-feature",true));
                getActivity().startActivity(callingIntent);
            }
        });
    }

    public final void showInstagramFeaturesRemovalNoteIfRequired(){
        // The notice shows only when all three tests pass. The created date is parsed as epoch
        // milliseconds, so a non-numeric value throws NumberFormatException. Example: an Instagram
        // account with createdDate "1400000000000", which is below 1481155200000, and the paid
        // feature not allowed, shows the notice.
        if(UserProfileManager.getInstance().getCurrentSelectedAuth().getPlatform() == Platform.INSTAGRAM
                && Long.parseLong(UserProfileManager.getInstance().getUserDetailVo().getCreatedDate()) < 1481155200000L // 8 Dec, 2016
                && !UserProfileManager.getInstance().getUserDetailVo().isInstagramPaidFeatureAllowed()){
            showInstaFeatureRemoval();
        } else {
            hideInstaFeatureRemoval();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        // Attempt to reconnect the client.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * The client is registered with this fragment for both connection callbacks and failures, and
     * requests the Plus API and login scope.
     */
    public synchronized void buildGoogleApiClient() {

        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();
    }

    public void showInstaFeatureRemoval(){
        if(leftMenuInstagramFeatureRemovalBody != null) {
            leftMenuInstagramFeatureRemovalBody.setVisibility(View.VISIBLE);
        }
    }

    public void hideInstaFeatureRemoval(){
        if(leftMenuInstagramFeatureRemovalBody != null) {
            leftMenuInstagramFeatureRemovalBody.setVisibility(View.GONE);
        }
    }

}
