/*
 * Shows one platform's power menu over the current screen. The platform comes from the arguments
 * and is used to build a PowerFeaturesPresenter; from then on, clicks are reported to the
 * presenter, which drives what is shown through the View methods below. Whether the account list
 * is open is held only in the visibility of its container, together with the overlay and the arrow
 * rotation. The feature adapter is created in onCreateView but attached to its list only on the
 * first refreshPowerFeatureList call.
 */
package com.synora.android.v2.powerFeatures.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v1.vo.GraphCountVo;
import com.synora.android.v2.powerFeatures.AccountsAdapter;
import com.synora.android.v2.powerFeatures.PowerFeaturesAdapter;
import com.synora.android.v2.powerFeatures.model.PowerMenu;
import com.synora.android.v2.powerFeatures.presenter.PowerFeaturesPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The power menu of one platform, laid over the current screen: an account switcher for the
 * platform's accounts and the list of power features with the chosen account's graph counts.
 * Picking a feature runs its action.
 */
public class PowerFeaturesFragment extends BaseFragment<PowerFeaturesPresenter> implements PowerFeaturesPresenter.View {

    /**
     * Null until onCreate reads it from the arguments; it is restored from there whenever the
     * fragment is recreated.
     */
    public Platform platform;

    public RecyclerView powerFeaturesRecyclerView;
    public View accountListContainer;
    public RecyclerView listOfAccountsRecyclerView;
    public View overlayView;
    public View selectAccountButton;
    public MaskImageView selectedAccountProfileImage;
    public PlatformIconView selectedAccountPlatformIcon;
    public TextView selectedAccountName;
    public View downArrow;
    public View progress;
    public View errorStateContainer;

    public AccountsAdapter accountsAdapter;
    public PowerFeaturesAdapter powerFeaturesAdapter;

    /**
     * The "platform" key must match the one onCreate reads.
     */
    public static PowerFeaturesFragment newInstance(Platform platform) {
        PowerFeaturesFragment fragment = new PowerFeaturesFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("platform", platform);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which makes the presenter for this platform.
        platform = (Platform) getArguments().getSerializable("platform");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_power_features_fragment, container, false);
        powerFeaturesRecyclerView = view.findViewById(R.id.power_features_recycler_view);
        accountListContainer = view.findViewById(R.id.account_list_container);
        listOfAccountsRecyclerView = view.findViewById(R.id.list_of_accounts);
        overlayView = view.findViewById(R.id.overlay_view);
        selectAccountButton = view.findViewById(R.id.select_account_btn);
        selectedAccountProfileImage = view.findViewById(R.id.selected_account_profile_image);
        selectedAccountPlatformIcon = view.findViewById(R.id.selected_account_platform_icon);
        selectedAccountName = view.findViewById(R.id.selected_account_txtview);
        downArrow = view.findViewById(R.id.down_arrow);
        progress = view.findViewById(R.id.progress);
        errorStateContainer = view.findViewById(R.id.error_state_container);

        // Each RecyclerView needs its own layout manager, or it shows no items.
        powerFeaturesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        listOfAccountsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter goes on the list with its first features, since it has no list before.
        powerFeaturesAdapter = new PowerFeaturesAdapter(powerFeature -> onPowerFeatureSelected(powerFeature));

        // The button only reports the click; whether the list opens is decided by the presenter
        // through toggleAccountsListVisibility.
        selectAccountButton.setOnClickListener(v -> getPresenter().onSelectAccountBtnClicked());
        // Tapping the dimmed overlay closes the list directly, without going through the
        // presenter.
        overlayView.setOnClickListener(v -> hideAccountsLists());
        view.findViewById(R.id.error_state_retry_btn).setOnClickListener(v -> getPresenter().onErrorStateRetryClicked());
        view.findViewById(R.id.add_account_btn).setOnClickListener(v -> getPresenter().onAddAccountClicked());
        view.findViewById(R.id.close_btn).setOnClickListener(v -> close());
        return view;
    }

    @Override
    public PowerFeaturesPresenter createPresenter(Bundle savedInstanceState) {
        // Relies on platform having been read from the arguments before super.onCreate.
        return new PowerFeaturesPresenter(platform);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when there is no presenter, so a resume without one does nothing.
        if (getPresenter() != null) {
            getPresenter().onResume();
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is made per view, so it stops listening to profile updates with it.
        if (getPresenter() != null) {
            getPresenter().onDestroy();
        }
        super.onDestroyView();
    }

    /**
     * An open account list is closed first; otherwise the host pops this fragment.
     */
    public boolean onBackPressed() {
        // The null check covers a back press before onCreateView has set the views. Returning true
        // tells the host that the press has been handled.
        if (accountListContainer != null && accountListContainer.getVisibility() == View.VISIBLE) {
            hideAccountsLists();
            return true;
        }
        return false;
    }

    public final void onPowerFeatureSelected(PowerMenu.PowerFeature powerFeature) {
        // A feature without an action ignores taps.
        if (powerFeature.getAction() != null) {
            getPresenter().onActionClicked(powerFeature.getAction());
        }
    }

    @Override
    public void initAccountsList(List<Auth> authList, String defaultAuthUid) {
        // Each call builds a new adapter. Picking an account forwards its authUid and platform to
        // the presenter.
        accountsAdapter = new AccountsAdapter(authList, defaultAuthUid,
                (authUid, profilePlatform) -> getPresenter().onAccountChanged(authUid, profilePlatform));
        listOfAccountsRecyclerView.setAdapter(accountsAdapter);
    }

    @Override
    public void refreshAccountList(String selectedAuthUid, List<Auth> authList) {
        // Refreshes that arrive before initAccountsList are ignored.
        if (accountsAdapter != null) {
            accountsAdapter.refresh(selectedAuthUid, authList);
        }
    }

    @Override
    public void hideAccountsLists() {
        accountListContainer.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        // Rotation 0 points the arrow down for a closed list; toggleAccountsListVisibility turns
        // it to 180 when the list opens.
        downArrow.setRotation(0);
    }

    @Override
    public void toggleAccountsListVisibility() {
        if (accountListContainer.getVisibility() == View.VISIBLE) {
            hideAccountsLists();
        } else {
            accountListContainer.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.VISIBLE);
            downArrow.setRotation(180);
        }
    }

    /**
     * The features are covered for a moment while the newly chosen account is put in place.
     */
    @Override
    public void showAccountChangingLoader() {
        showProgress();
        // The Handler posts to the current thread's looper, here the main thread, and hides the
        // progress after 500 ms. The isAdded check keeps it from touching views once the fragment
        // has been detached in the meantime.
        new Handler().postDelayed(() -> {
            if (isAdded() && progress != null) {
                hideProgress();
            }
        }, 500);
    }

    @Override
    public void showErrorState() {
        // The error panel and the feature list swap places; hideErrorState reverses both.
        errorStateContainer.setVisibility(View.VISIBLE);
        powerFeaturesRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideErrorState() {
        errorStateContainer.setVisibility(View.GONE);
        powerFeaturesRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void refreshPowerFeatureList(List<Object> powerFeatures, Platform platform, GraphCountVo graphCountVo) {
        // Keeps only PowerFeature items and drops anything else, so a null or mixed list still
        // gives the adapter a clean typed list, possibly empty.
        List<PowerMenu.PowerFeature> features = new ArrayList<>();
        if (powerFeatures != null) {
            for (Object powerFeature : powerFeatures) {
                if (powerFeature instanceof PowerMenu.PowerFeature) {
                    features.add((PowerMenu.PowerFeature) powerFeature);
                }
            }
        }
        powerFeaturesAdapter.refreshList(features, platform, graphCountVo);
        // Attached once, on the first refresh; later refreshes only update the same adapter.
        if (powerFeaturesRecyclerView.getAdapter() == null) {
            powerFeaturesRecyclerView.setAdapter(powerFeaturesAdapter);
        }
    }

    @Override
    public void refreshPowerFeatureGraphCount(GraphCountVo graphCountVo) {
        // Counts that arrive before the first feature list are dropped, because the adapter is not
        // on screen yet.
        if (powerFeaturesRecyclerView.getAdapter() != null) {
            powerFeaturesAdapter.updateGraphCounts(graphCountVo);
        }
    }

    @Override
    public void showCurrentlySelected(Auth currentlySelectedAuth) {
        // The default user drawable is passed along with the image url.
        selectedAccountProfileImage.setImageUrl(currentlySelectedAuth.getProfileImageUrl(), R.drawable.v2_shared_default_user);
        selectedAccountPlatformIcon.setIcon(currentlySelectedAuth.getPlatform());
        selectedAccountName.setText(currentlySelectedAuth.getAuthName());
    }

    @Override
    public void close() {
        // Guards against getActivity() being null once detached. popBackStack pops the top entry
        // of the activity's back stack.
        if (isAdded()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void showMyProfile() {
        // Passes POWERMENU as the launch source to openMyProfileScreen.
        openMyProfileScreen(MyProfileLaunchSource.POWERMENU);
    }

    @Override
    public void handleError(ErrorVo error) {
        // A null error shows nothing.
        if (error != null) {
            showError(error, null);
        }
    }
}
