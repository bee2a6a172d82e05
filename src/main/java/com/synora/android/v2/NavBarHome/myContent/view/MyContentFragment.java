/*
 * Drives the My Content tab screen: it inflates the layout, binds views with ButterKnife, and
 * hosts a four-page pager whose tabs are stretched to equal width. Toolbar taps and profile
 * choices go to MyContentPresenter, which calls back through the View interface methods here to
 * open screens, update badge counts or show dialogs. Two timestamps kept in JuPreferences throttle
 * the pop-ups. The re-authentication sheet waits at least one whole day between showings, and the
 * viral video alert at least one whole week. Choosing a profile stores its id and restarts the
 * home activity so everything reloads under that profile.
 */
package com.synora.android.v2.NavBarHome.myContent.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.tabs.TabLayout;
import com.synora.android.R;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.addAccount.view.AddAccountDialogFragment;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.inAppBilling.PaymentActivityManager;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.vo.AuthGroup;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.webservices.RetrofitNetworkClient;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v2.NavBarHome.myContent.presenter.MyContentPresenter;
import com.synora.android.v2.NavBarHome.presenter.NavBarHomePresenter;
import com.synora.android.v2.NavBarHome.view.AuthGroupsContainerView;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.NavBarHome.view.ReauthenticateChannelContainerView;
import com.synora.android.v2.NavBarHome.view.TabFragment;
import com.synora.android.v2.NavBarHome.view.ViralVideoView;
import com.synora.android.v2.firebot.view.NotificationsActivity;
import com.synora.android.v2.models.ViralVideo;
import com.synora.android.v2.queuemeter.views.QueueMeterActivity;
import com.synora.android.v2.settings.SettingsActivity;

import java.util.List;

/**
 * Serves as the presenter's view and as the listener for the profile picker, the re-authentication
 * list and the add-account dialog, so results from each of them come back into this fragment.
 */
public class MyContentFragment
    extends TabFragment<MyContentPresenter>
    implements
        MyContentPresenter.View,
        AuthGroupsContainerView.AuthGroupsContainerViewListener,
        ReauthenticateChannelContainerView.ReauthenticateChannelContainerViewListener,
        AddAccountDialogFragment.ReauthenticatedChannelListener {

    /**
     * These are filled when onCreateView calls ButterKnife.bind, so they stay null until then.
     */
    @BindView(R.id.tabLayout) public TabLayout tabLayout;
    @BindView(R.id.my_content_view_pager) public MyContentViewPager viewPager;
    @BindView(R.id.unread_message_count) public TextView unreadCountTextView;
    @BindView(R.id.queue_meter_toolbar_button) public LinearLayout queueMeterToolbarButton;
    @BindView(R.id.queue_meter_indicator_label) public TextView queueMeterIndicator;
    @BindView(R.id.auth_container) public ConstraintLayout selectedAuthGroupContainer;
    @BindView(R.id.auth_image) public MaskImageView selectedAuthGroupImage;
    @BindView(R.id.auth_name) public TextView selectedAuthGroupName;
    @BindView(R.id.upgrade_icon) public ConstraintLayout upgradeIconConstraintLayout;

    /**
     * Created in onViewCreated, and also registered as the pager's page change listener so it
     * tracks which tab is selected.
     */
    public MyFeedFragPagerAdapter myFeedFragPagerAdapter;

    /**
     * Kept once the first re-authentication sheet is built, so later results update that view
     * instead of opening another sheet.
     */
    public ReauthenticateChannelContainerView reauthenticateChannelContainerView;

    public MyContentFragment() {}

    /**
     * The arguments bundle is empty but is set anyway, so getArguments returns a bundle rather
     * than null.
     */
    public static MyContentFragment newInstance() {
        MyContentFragment fragment = new MyContentFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.v2_my_content_screen, container, false);
        // Binding has to happen here, because onViewCreated uses tabLayout and viewPager right
        // away.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Window changes apply only inside NavBarHomeActivity, because its currentScreen decides
        // the color.
        if (getActivity() instanceof NavBarHomeActivity) {
            NavBarHomeActivity parentActivity = (NavBarHomeActivity) getActivity();
            Window window = getActivity().getWindow();
            // let the window draw the status bar background so its color can be set
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


            // The status bar is pale white while My Content is the current home screen and plain
            // white otherwise, for example when this fragment resumes while another tab is
            // showing.
            if (parentActivity.currentScreen == NavBarHomePresenter.View.Screen.MY_CONTENT)
                window.setStatusBarColor(getContext().getColor(R.color.pale_white));
            else
                window.setStatusBarColor(getContext().getColor(R.color.white));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child fragment manager scopes the page fragments to this fragment rather than to the
        // activity.
        myFeedFragPagerAdapter = new MyFeedFragPagerAdapter(getChildFragmentManager(), getContext());
        viewPager.setAdapter(myFeedFragPagerAdapter);
        // The adapter also listens for page changes, so each swipe logs the newly selected
        // section.
        viewPager.addOnPageChangeListener(myFeedFragPagerAdapter);
        // This must follow setAdapter, because the tabs are built from the adapter's four page
        // titles.
        tabLayout.setupWithViewPager(viewPager);

        // It runs after setupWithViewPager because the tab views it resizes exist only once the
        // tabs have been created.
        allotEachTabWithEqualWidth();

        setupSelectedAuthGroupContainer();

        getPresenter().fetchReauthenticationRequiredChannels();

        // The throttle is checked before asking the presenter, so no viral video request is made
        // within a week of the last showing.
        if(shouldShowViralVideos()) getPresenter().fetchViralVideo();
    }

    @Override
    public MyContentPresenter createPresenter(Bundle savedInstanceState) {
        return new MyContentPresenter();
    }

    @OnClick(R.id.right_toolbar_button)
    public void onBellIconClicked() {
        getPresenter().onBellIconClicked();
    }

    @OnClick(R.id.profile_toolbar_button)
    public void onProfileIconClicked() {
        getPresenter().onProfileIconClicked();
    }

    @OnClick(R.id.upgrade_icon)
    public void onUpgradeIconClicked() {
        // The analytics call and the payment intent each build their own upgrade-icon subscription
        // context.
        Synora.getInstance().getAnalyticsService().viewPricingPlans(SubscriptionContext.newInstanceUpgradeIconMenuBar(), 2);
        // Request code 154 tags the payment screen's result as coming from this fragment.
        startActivityForResult(
                PaymentActivityManager.getActivityIntent(getContext(), SubscriptionContext.newInstanceUpgradeIconMenuBar(), false),
                154
        );
    }

    @OnClick(R.id.queue_meter_toolbar_button)
    public void onQueueMeterIndicatorClicked() {getPresenter().onQueueMeterIndicatorClicked();}

    /**
     * Builds a fresh profile picker on each tap from the auth groups stored in JuPreferences, with
     * the default account set first; the picker reports back through authGroupSelected and
     * newProfileButtonClicked.
     */
    @OnClick(R.id.auth_container)
    public void onAuthGroupContainerClicked() {
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getContext());

        AuthGroupsContainerView authGroupsContainerView = new AuthGroupsContainerView(getContext());
        authGroupsContainerView.setDefaultAccount();
        authGroupsContainerView.setAuthGroups(JuPreferences.getAuthGroups());
        authGroupsContainerView.setListener(this);
        builder.setHeaderView(authGroupsContainerView);

        builder.setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);
        CFAlertDialog cfAlertDialog = builder.create();
        cfAlertDialog.show();
    }

    @Override
    public void openFirebot() {
        Intent i = NotificationsActivity.getCallingIntent(getContext());
        startActivity(i);
    }

    @Override
    public void openSettings() {
        Intent i = new Intent(getActivity(), SettingsActivity.class);
        startActivity(i);
    }

    @Override
    public void openQueueMeter() {
        Intent i = QueueMeterActivity.getCallingIntent(getContext());
        startActivity(i);
    }

    /**
     * A null group stands for the default account and is stored as a null id. After the reload,
     * setupSelectedAuthGroupContainer then shows the user's own name and photo.
     */
    @Override
    public void authGroupSelected(AuthGroup authGroup) {
        if (authGroup != null) JuPreferences.setSelectedAuthGroupId(authGroup.getAuthGroupId());
        else JuPreferences.setSelectedAuthGroupId(null);

        reloadApp();

        Synora.getInstance().getAnalyticsService().trackSwitchProfile();
    }

    /**
     * Only shows an information dialog with one OK button that dismisses it; no profile is created
     * here.
     */
    @Override
    public void newProfileButtonClicked() {
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.CREATE_NEW_PROFILE_TITLE));
        builder.setMessage(getString(R.string.CREATE_NEW_PROFILE_MESSAGE));
        builder.addButton(getString(R.string.OK), -1, getResources().getColor(R.color.cfdialog_neutral_button_color), CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
               dialogInterface.dismiss();
            }
        });

        CFAlertDialog cfAlertDialog = builder.create();
        cfAlertDialog.show();

        Synora.getInstance().getAnalyticsService().trackCreateProfile();
    }

    @Override
    public void hideUpgradeIcon() {
        upgradeIconConstraintLayout.setVisibility(View.GONE);
    }

    /**
     * Zero hides the badge; any other count, such as 3, shows it with the text "3".
     */
    @Override
    public void showUnreadCount(int count) {
        if (count == 0) unreadCountTextView.setVisibility(View.GONE);
        else {
            unreadCountTextView.setVisibility(View.VISIBLE);
            unreadCountTextView.setText(String.valueOf(count));
        }
    }

    /**
     * Reveals the queue meter button and puts the count on the normal indicator background.
     */
    @Override
    public void showQueueMeterCount(int count) {
        queueMeterToolbarButton.setVisibility(View.VISIBLE);
        queueMeterIndicator.setText(String.valueOf(count));
        queueMeterIndicator.setBackgroundResource(R.drawable.queue_meter_indicator_bg);
    }

    /**
     * Uses the same button, but a fixed character on the completed background replaces the count.
     */
    @Override
    public void showQueueMeterCompleted() {
        queueMeterToolbarButton.setVisibility(View.VISIBLE);
        queueMeterIndicator.setText("\uf12c");
        queueMeterIndicator.setBackgroundResource(R.drawable.queue_meter_indicator_completed_bg);
    }

    /**
     * Does nothing for a null or empty list. With a non-empty list, a sheet view that already
     * exists just receives the new auths; otherwise a bottom sheet opens only when the day
     * throttle allows it.
     */
    @Override
    public void reauthenticationRequiredAuths(List<Auth> auths) {
        if (auths != null && !auths.isEmpty()) {
            if (reauthenticateChannelContainerView != null) {
                reauthenticateChannelContainerView.setAuths(auths);
            } else {
                if(shouldShowReauthenticationAuthsAlert()) {
                    CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getContext());

                    reauthenticateChannelContainerView = new ReauthenticateChannelContainerView(getContext());
                    reauthenticateChannelContainerView.setAuths(auths);
                    reauthenticateChannelContainerView.setListener(this);
                    builder.setHeaderView(reauthenticateChannelContainerView);

                    builder.setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);
                    CFAlertDialog cfAlertDialog = builder.create();
                    cfAlertDialog.show();

                    // The time is recorded only when the alert is shown. The next alert therefore
                    // waits at least a full day from this showing.
                    JuPreferences.setReauthenticationAlertLastSeenTime(System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Returns true once at least one full day has passed. For example, 23 hours gives 82,800,000 /
     * 86,400,000 = 0 and false, while 25 hours gives 1 and true. A last-seen time in the future
     * gives a negative count and false.
     */
    public final Boolean shouldShowReauthenticationAuthsAlert() {
        // whole days since the alert was last seen
        long days = (System.currentTimeMillis() - JuPreferences.getReauthenticationAlertLastSeenTime())
                / 86400000L;

        if(days > 0) return true;

        return  false;
    }


    @Override
    public void showViralVideoScreen(List<ViralVideo> viralVideos, List<Auth> auths) {
        // The view receives both lists whole, and these checks guard it. An empty list or a null
        // first element skips the alert and leaves the last-seen time unchanged.
        if (auths != null &&
            !auths.isEmpty() &&
            auths.get(0) != null &&
            viralVideos != null &&
            !viralVideos.isEmpty() &&
            viralVideos.get(0) != null
        ){
            CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getContext());

            ViralVideoView viralVideoView = new ViralVideoView(getContext());

            viralVideoView.setupContent(viralVideos, auths, this);
            builder.setHeaderView(viralVideoView);

            builder.setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT);
            // With cancel turned off, back or outside taps cannot close the alert; closing goes
            // through the view, which is handed the dialog below.
            builder.setCancelable(false);
            CFAlertDialog cfAlertDialog = builder.create();
            viralVideoView.setAlertDialog(cfAlertDialog);
            cfAlertDialog.show();

            // Recording the time here makes shouldShowViralVideos return false for the next seven
            // days.
            JuPreferences.setViralVideoLastSeenTime(System.currentTimeMillis());
            Synora.getInstance().getAnalyticsService().exploreFeatureViralVideo();
        }
    }

    /**
     * Opens the add-account dialog for the auth's platform. The auth uid is passed only for
     * Instagram business accounts and is null otherwise.
     */
    @Override
    public void reauthenticateAuth(Auth authVo) {
        // Skipped when the fragment has no activity, for example after it is detached.
        if(getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            AddAccountDialogFragment fragment = AddAccountDialogFragment.newInstance(
                    true,
                    authVo.getPlatform(),
                    authVo.isInstagramBusinessAccount() ? authVo.getAuthUid() : null,
                    AddAccountPresenter.View.LaunchSource.V2_REAUTHENTICATION,
                    null,
                    null,
                    true, true);
            fragment.show(
                    getActivity().getSupportFragmentManager(),
                    AddAccountDialogFragment.class.getName()
            );
            // With this listener set, onReauthenticationCompletion runs after a successful
            // re-authentication and refetches the list.
            fragment.setReauthenticatedChannelListener(this);
        }
    }

    /**
     * Uses the same whole-period test as the re-authentication alert, with 604,800,000 ms per
     * week. For example, 6 days since the last showing gives 0 and false, and 8 days gives 1 and
     * true.
     */
    public final Boolean shouldShowViralVideos() {
        // whole weeks since the viral video screen was last seen
        long weeks = (System.currentTimeMillis() - JuPreferences.getViralVideoLastSeenTime())
            / 604800000L;

        if(weeks > 0) return true;

        return  false;
    }

    /**
     * Relies on the TabLayout's first child being the strip that holds one view per tab, each with
     * LinearLayout params. Giving every tab a weight of 1 shares the width equally among the four.
     */
    public final void allotEachTabWithEqualWidth() {
        ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = slidingTabStrip.getChildAt(i);
            ViewGroup.LayoutParams layoutParams = tab.getLayoutParams();
            ((LinearLayout.LayoutParams) layoutParams).weight = 1;
            tab.setLayoutParams(layoutParams);
        }
    }

    /**
     * Resets the network client and resyncs the user profile before restarting the home screen
     * with the LOGIN launch source.
     */
    public final void reloadApp() {
        RetrofitNetworkClient.resetRetrofitClient();
        UserProfileManager.getInstance().syncUserProfile();

        Intent i = NavBarHomeActivity.getCallingIntent(getContext(), NavBarHomePresenter.View.LaunchSource.LOGIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

        // The old activity is finished and its transition animation is set to none, so the switch
        // looks like an in-place reload.
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * With no selected group id or no stored groups, the header shows the user's first name, else
     * their email, plus the profile picture. Otherwise it shows the stored group whose id matches;
     * if none matches, the name and image are left unchanged.
     */
    public final void setupSelectedAuthGroupContainer() {
        String authGroupId = JuPreferences.getSelectedAuthGroupId();
        if (authGroupId == null || JuPreferences.getAuthGroups() == null) {
            if (UserProfileManager.getInstance().getUserDetailVo().getFirstName() != null) {
                selectedAuthGroupName.setText(UserProfileManager.getInstance().getUserDetailVo().getFirstName());
            } else if (UserProfileManager.getInstance().getUserDetailVo().getEmailDetails() != null) {
                selectedAuthGroupName.setText(UserProfileManager.getInstance().getUserDetailVo().getEmailDetails().getEmail());
            }
            selectedAuthGroupImage.setImageUrl(UserProfileManager.getInstance().getUserDetailVo().getProfilePic());
            return;
        }

        for (AuthGroup authGroup : JuPreferences.getAuthGroups()) {
            if (authGroupId.equals(authGroup.getAuthGroupId())) {
                selectedAuthGroupName.setText(authGroup.getName());
                selectedAuthGroupImage.setImageUrl(authGroup.getImageUrl());
            }
        }
    }

    /**
     * Does nothing until onViewCreated has created the adapter.
     */
    public void triggerCleverTapEvent(){
        if(myFeedFragPagerAdapter != null) myFeedFragPagerAdapter.triggerCleverTapEvent();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The add-account dialog reaches this through the listener set in reauthenticateAuth, and it
     * asks the presenter for the channels again.
     */
    @Override
    public void onReauthenticationCompletion() {
        getPresenter().fetchReauthenticationRequiredChannels();
    }

    /**
     * Refreshes only the Your Posts page fragment that the adapter keeps.
     */
    public void refreshMyFeedAdapter() {
        myFeedFragPagerAdapter.refreshFragmment();
    }
}
