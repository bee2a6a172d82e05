/*
 * Hosts the platform picker screen: it inflates the layout, binds views, sets up a two-column grid
 * and acts as the view for PlatformPickerPresenter. The presenter is built from the profile and
 * launch source that newInstance stores in the arguments, and it pushes back a title, the sections
 * with an optional banner (each push creates a fresh adapter), banner removal and messages. Item
 * clicks come back from the adapter through onItemActionClicked and go to the presenter. On
 * view-state restore it notifies the host Callback and repopulates from the parent fragment's
 * current profile.
 */
package com.synora.android.myProfile.view.fragment.platformPicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.myProfile.model.MyCrowdfireProfile;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.myProfile.presenter.PlatformPickerPresenter;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.widget.ErrorBarView;
import com.synora.android.v2.NavBarHome.view.MyProfileFragment;
import com.synora.android.v2.settings.SettingsActivity;

import java.util.List;

public class PlatformPickerFragment extends BaseFragment<PlatformPickerPresenter>
        implements PlatformPickerPresenter.View, PlatformPickerAdapter.OnItemClickListener {
    /**
     * Set in onAttach from the host activity or, failing that, the parent fragment.
     */
    public Callback callback;

    @BindView(R.id.toolbar_title)
    public TextView toolbarTitle;

    @BindView(R.id.info_bar_view)
    public ErrorBarView infoBarView;

    @BindView(R.id.platform_picker_recyclerview)
    public RecyclerView platformPickerRecyclerView;

    public PlatformPickerFragment() {
    }

    @OnClick(R.id.settings_container)
    public void onSettingsButtonClicked() {
        // Skips the click when the fragment has no activity or is not added, since the activity is
        // needed to start Settings.
        if (getActivity() != null && isAdded()) {
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_SETTINGS_SCREEN, null);
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            // Started from the activity, so the result arrives in the activity's onActivityResult
            // under MyProfileFragment's request code.
            getActivity().startActivityForResult(intent, MyProfileFragment.SETTINGS_ACTIVITY_REQUEST_CODE);
            // Settings slides in from the bottom; 0 leaves the outgoing screen without an
            // animation.
            getActivity().overridePendingTransition(R.anim.slide_enter_from_bottom, 0);
        }
    }

    /**
     * The argument keys must match the ones read in createPresenter.
     */
    public static PlatformPickerFragment newInstance(MyCrowdfireProfile myCrowdfireProfile, MyProfileLaunchSource launchSource) {

        PlatformPickerFragment fragment = new PlatformPickerFragment();

        Bundle args = new Bundle();
        args.putSerializable("my_crowdfire_profile_arg", myCrowdfireProfile);
        args.putSerializable("my_profile_launch_source_arg", launchSource);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The activity takes precedence over the parent fragment; if neither implements Callback,
     * attaching throws, so the fragment cannot run without one.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Callback) {
            callback = (Callback) context;
        } else if (getParentFragment() instanceof Callback) {
            callback = (Callback) getParentFragment();
        } else {
            throw new IllegalStateException("Callback not implemented");
        }
    }

    /**
     * Reuses the presenter the base already holds, so a recreated view keeps its state; only
     * otherwise is a new one built from the arguments.
     */
    @Override
    public PlatformPickerPresenter createPresenter(Bundle savedInstanceState) {
        MyCrowdfireProfile myCrowdfireProfile = (MyCrowdfireProfile) getArguments().getSerializable("my_crowdfire_profile_arg");
        MyProfileLaunchSource myProfileLaunchSource = (MyProfileLaunchSource) getArguments().getSerializable("my_profile_launch_source_arg");
        if (getPresenter() == null) {
            return new PlatformPickerPresenter(myCrowdfireProfile ,myProfileLaunchSource);
        }

        return getPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_platform_picker, container, false);
        // Binding must happen here, before onViewCreated, where initRecyclerView reads
        // platformPickerRecyclerView.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initRecyclerView();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Populating here refreshes from the parent's latest profile rather than the one stored in
        // the arguments. The parent is cast to MyProfileFragment; any exception in this block is
        // printed and swallowed, which leaves the list as it was.
        super.onViewStateRestored(savedInstanceState);

        try {
            if(callback != null) {
                callback.onViewResumed();
            }

            if(((MyProfileFragment) getParentFragment()).getMyCrowdfireProfile() != null) {
                getPresenter().populateView(((MyProfileFragment) getParentFragment()).getMyCrowdfireProfile());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses two spans per row: headers, the banner and connected rows span both columns, while
     * not-connected tiles take one each, so tiles pair up side by side.
     */
    public final void initRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext() , 2);
        platformPickerRecyclerView.setLayoutManager(gridLayoutManager);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The span follows the adapter's own type for position, so it uses the same
                // section walk as the adapter.
                switch (platformPickerRecyclerView.getAdapter().getItemViewType(position)){
                    // header, trial banner and connected platforms take the full row
                    case 1:
                    case 0:
                    case 3:
                        return 2;

                    // platforms that are not connected
                    case 2:
                        return 1;

                    default:
                        return -1;

                }
            }
        });
    }

    @Override
    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    @Override
    public void populatePlatforms(List<MyCrowdfireProfile.Section> sections , MyCrowdfireProfile.TrialBanner trialBanner) {
        // Each call replaces any old adapter, so positions and banner state start over from these
        // arguments.
        PlatformPickerAdapter platformPickerAdapter = new PlatformPickerAdapter(sections , trialBanner , this);
        platformPickerRecyclerView.setAdapter(platformPickerAdapter);
        platformPickerRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemActionClicked(BaseAction action) {
        getPresenter().onActionClicked(action);
    }

    /**
     * Expects populatePlatforms to have set a PlatformPickerAdapter first.
     */
    @Override
    public void hideTrialBanner() {
        ((PlatformPickerAdapter) platformPickerRecyclerView.getAdapter()).hideTrialBanner();
    }

    @Override
    public void showMessageBar(String message) {
        infoBarView.setVisibility(View.VISIBLE);
        infoBarView.setErrorMessage(message);
        infoBarView.hideAfter(4000L);
    }

    /**
     * Lets the host learn each time this view's state is restored.
     */
    public interface Callback {
        void onViewResumed();
    }
}
