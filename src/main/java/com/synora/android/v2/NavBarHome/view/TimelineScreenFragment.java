/*
 * A fragment for the home timeline tab that shows the selected social account in a toolbar, a
 * drop-down list for switching accounts, and a tabbed pager of that account's timeline feeds with
 * a list/grid layout switch. TimelineScreenFragmentPresenter drives the screen through the View
 * methods here, and clicks and add-account results go back to it. Calls must come in order:
 * populateAuthsToolbar creates accountsAdapter before showCurrentlySelectedAuth or
 * refreshAuthsList use it. The pager adapter exists only after the first loadTimelineFragment, and
 * the layout switch listener from initAuthsToolbar writes to that adapter.
 */
package com.synora.android.v2.NavBarHome.view;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.codersroute.flexiblewidgets.FlexibleSwitch;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.synora.android.R;
import com.synora.android.shared.addAccount.listener.AddAccountListener;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.addAccount.view.AddAccountDialogFragment;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.timeline.presenter.TimelineFragmentPresenter;
import com.synora.android.shared.publish.timeline.view.adapter.TimelineFeedPagerAdapter;
import com.synora.android.shared.publish.timeline.view.fragment.TimelineFragment;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.AuthGroup;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.popup.InfoPopupDialogFragment;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v2.NavBarHome.presenter.TimelineScreenFragmentPresenter;
import com.synora.android.v2.postingSchedule.view.PostingScheduleActivity;
import com.synora.android.v2.powerFeatures.AccountsAdapter;

import java.util.List;

/**
 * Serves as the presenter's View and as the AddAccountListener for the add-account dialog it
 * opens, passing each result straight to the presenter.
 */
public class TimelineScreenFragment extends TabFragment<TimelineScreenFragmentPresenter> implements TimelineScreenFragmentPresenter.View, AddAccountListener {

    /**
     * Arrow that turns 180 degrees when the account list opens and back when it closes; it is
     * hidden when switching is disabled.
     */
    @BindView(R.id.auths_toolbar_down_arrow_iv)
    public ImageView authsToolbarDownArrowIv;

    @BindView(R.id.selected_account_profile_image_miv)
    public MaskImageView selectedAccountProfileImageMiv;

    @BindView(R.id.selected_account_screenname_txtview)
    public TextView selectedAccountScreenNameTextView;

    @BindView(R.id.selected_account_platform_icon_view)
    public PlatformIconView selectedAccountPlatformIconView;

    @BindView(R.id.view_pager_timeline)
    public ViewPager viewPager;

    @BindView(R.id.tab_timeline)
    public TabLayout tabLayout;

    /**
     * Checked means grid layout and unchecked means list layout, both in the listener and in
     * getSelectedLayout.
     */
    @BindView(R.id.layout_switch)
    public FlexibleSwitch layoutSwitch;

    @BindView(R.id.layout_switch_container)
    public CardView layoutSwitchContainer;

    @BindView(R.id.auths_toolbar)
    public Toolbar authsToolbar;

    @BindView(R.id.fab_timeline_create)
    public FloatingActionButton fabCreate;

    @BindView(R.id.account_list_container)
    public LinearLayout accountListContainer;

    @BindView(R.id.list_of_accounts_rv)
    public RecyclerView listOfAccountsRv;

    @BindView(R.id.close_btn)
    public TextViewPlus closeButton;

    /**
     * Dim layer shown under the open account list and during an account change; tapping it goes to
     * the presenter.
     */
    @BindView(R.id.overlay_view)
    public View overlayView;

    @BindView(R.id.progress)
    public RelativeLayout progress;

    @BindView(R.id.select_account_btn)
    public LinearLayout selectAccountBtn;

    @BindView(R.id.rl_timeline_container)
    public RelativeLayout rlContainer;

    @BindView(R.id.ll_timeline_wrapper)
    public LinearLayout wrapperLayout;

    @BindView(R.id.takeoff_timeline_settings)
    public TextViewPlus frequencySettingsBtn;

    @BindView(R.id.timeline_tint)
    public View timelineOverlayTint;

    /**
     * Null until the first loadTimelineFragment call, which creates it once and reuses it on later
     * calls.
     */
    public TimelineFeedPagerAdapter timelineFeedPagerAdapter;
    /**
     * Created in populateAuthsToolbar; showCurrentlySelectedAuth and refreshAuthsList call it
     * without a null check, so they must run after it.
     */
    public AccountsAdapter accountsAdapter;
    /**
     * Set only in onPageSelected, so it stays null until the user changes page, and permission
     * results before that are dropped.
     */
    public TimelineFragment currentFragment;
    /**
     * Kept across loadTimelineFragment calls, so switching accounts reopens the same tab index.
     */
    public int currentPosition = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.v2_timeline_screen_fragment, container, false);
        // Binding must happen before any presenter callback touches the annotated fields, because
        // they are null until then.
        ButterKnife.bind(this, view);
        return view;
    }

    @NonNull
    @Override
    public TimelineScreenFragmentPresenter createPresenter(Bundle savedInstanceState) {
        return new TimelineScreenFragmentPresenter();
    }

    @Override
    public void hideSoftKeyboard() {
        // Changes the soft-input mode of the whole host activity window, not just this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void initAuthsToolbar(boolean hideAccountSwitcher) {
        // UI version 1 keeps the account-switcher toolbar with animated resizing and hides the
        // FAB. Version 0 hides the toolbar and uses the FAB to open the composer. Any other value
        // takes neither branch and leaves the views as inflated.
        if (UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 1) {
            updateAccountSwitcherVisibility(hideAccountSwitcher);
            initAuthsToolbarLayoutTransitions();
            fabCreate.setVisibility(View.GONE);
        } else if (UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 0) {
            authsToolbar.setVisibility(View.GONE);
            // drop the container's top padding while the toolbar is hidden
            int leftPadding = rlContainer.getPaddingLeft();
            int rightPadding = rlContainer.getPaddingRight();
            int bottomPadding = rlContainer.getPaddingBottom();
            rlContainer.setPadding(leftPadding, 0, rightPadding, bottomPadding);
            fabCreate.setVisibility(View.VISIBLE);
            fabCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent createIntent = ThreadComposeActivity.getCallingIntent(getActivity());
                    startActivity(createIntent);
                }
            });
        }

        // Each status change updates the switch background, the pager adapter's layout and an
        // analytics event. It writes to timelineFeedPagerAdapter directly, so this relies on
        // loadTimelineFragment having already created it.
        layoutSwitch.addOnStatusChangedListener(new FlexibleSwitch.OnStatusChangedListener() {
            @Override
            public void onStatusChanged(boolean status) {
                if (status) {
                    layoutSwitch.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.porange_gradient_v2));
                    timelineFeedPagerAdapter.setTimelineLayout(TimelineFragmentPresenter.TimelineLayout.GRID);
                    Synora.getInstance().getAnalyticsService().timelineLayoutChanged(TimelineFragmentPresenter.TimelineLayout.GRID);
                } else {
                    layoutSwitch.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.timeline_switch_gradient));
                    timelineFeedPagerAdapter.setTimelineLayout(TimelineFragmentPresenter.TimelineLayout.LIST);
                    Synora.getInstance().getAnalyticsService().timelineLayoutChanged(TimelineFragmentPresenter.TimelineLayout.LIST);
                }
            }
        });
    }

    /**
     * Once the pager adapter exists, its layout is the answer. Before that, the switch state
     * decides: checked gives GRID and unchecked gives LIST.
     */
    public TimelineFragmentPresenter.TimelineLayout getSelectedLayout() {
        if (timelineFeedPagerAdapter != null) {
            return timelineFeedPagerAdapter.getTimelineLayout();
        } else {
            if (layoutSwitch.isChecked()) {
                return TimelineFragmentPresenter.TimelineLayout.GRID;
            } else {
                return TimelineFragmentPresenter.TimelineLayout.LIST;
            }
        }
    }

    @Override
    public void populateAuthsToolbar(List<Auth> auths, String authToSelect) {
        // The row callback ignores the platform and passes only the auth id to the presenter.
        accountsAdapter = new AccountsAdapter(auths, authToSelect, (authId, platform) -> {
            getPresenter().onAccountSelected(authId);
        });

        listOfAccountsRv.setLayoutManager(new LinearLayoutManager(getContext()));
        listOfAccountsRv.setAdapter(accountsAdapter);
    }

    public final void updateAccountSwitcherVisibility(boolean hideSwitcher) {
        // Hiding the arrow and disabling the button together stop the list from being opened when
        // only one account may be shown.
        if (hideSwitcher) {
            authsToolbarDownArrowIv.setVisibility(View.GONE);
            selectAccountBtn.setEnabled(false);
        } else {
            authsToolbarDownArrowIv.setVisibility(View.VISIBLE);
            selectAccountBtn.setEnabled(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void initAuthsToolbarLayoutTransitions() {
        // CHANGING animations are off by default in LayoutTransition, so they are turned on here.
        // The 300 ms duration and 1.5 decelerate factor are set on the animator and again per type
        // on the transition, so both sources agree.
        LayoutTransition mAuthsToolbarLayoutTransition = new LayoutTransition();
        mAuthsToolbarLayoutTransition.enableTransitionType(LayoutTransition.CHANGING);
        Animator animChange = mAuthsToolbarLayoutTransition.getAnimator(LayoutTransition.CHANGING);
        animChange.setDuration(300);
        animChange.setInterpolator(new DecelerateInterpolator(1.5f));
        mAuthsToolbarLayoutTransition.setAnimator(LayoutTransition.CHANGING, animChange);
        mAuthsToolbarLayoutTransition.setDuration(LayoutTransition.CHANGING, 300);
        mAuthsToolbarLayoutTransition.setInterpolator(LayoutTransition.CHANGING, new DecelerateInterpolator(1.5f));
        authsToolbar.setLayoutTransition(mAuthsToolbarLayoutTransition);
    }

    @Override
    public void showAccountChangingLoader() {
        // Hides the content right away, then restores it 500 ms later with a slide-in. The delayed
        // runnable also hides the progress view, even if showProgress was called in between.
        overlayView.setVisibility(View.VISIBLE);
        wrapperLayout.setVisibility(View.INVISIBLE);
        selectAccountBtn.setVisibility(View.INVISIBLE);

        // The no-argument Handler posts to the calling thread's looper, so this runs on the UI
        // thread when called from there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                overlayView.setVisibility(View.GONE);
                hideProgress();

                // The fragment may be detached by the time the runnable runs. Without a context no
                // animation can be loaded, so the views are only made visible.
                if (getContext() == null) {
                    selectAccountBtn.setVisibility(View.VISIBLE);
                    wrapperLayout.setVisibility(View.VISIBLE);
                } else {
                    // One Animation instance is started on both views, so they slide in together.
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.v2_slide_from_bottom_1_percent);
                    selectAccountBtn.setVisibility(View.VISIBLE);
                    selectAccountBtn.startAnimation(animation);
                    wrapperLayout.setVisibility(View.VISIBLE);
                    wrapperLayout.startAnimation(animation);
                }
            }
        }, 500);
    }

    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAccountsLists() {
        Animation rotationAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_180_to_0);
        // fillAfter keeps the arrow at its final rotation after the animation ends; without it the
        // arrow would snap back to its starting angle.
        rotationAnim.setFillAfter(true);
        authsToolbarDownArrowIv.startAnimation(rotationAnim);
        accountListContainer.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
    }

    @Override
    public void showAccountsLists() {
        Animation rotationAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_0_to_180);
        rotationAnim.setFillAfter(true);
        authsToolbarDownArrowIv.startAnimation(rotationAnim);
        accountListContainer.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCurrentlySelectedAuth(Auth auth) {
        // The list/grid switch is offered only for Instagram accounts. The switch state is not
        // reset here; loadTimelineFragment does that.
        if (auth.getPlatform() == Platform.INSTAGRAM) {
            layoutSwitchContainer.setVisibility(View.VISIBLE);
        } else {
            layoutSwitchContainer.setVisibility(View.GONE);
        }

        // Refreshes from the profile's publish-timeline auth list, not from the list last passed
        // to populateAuthsToolbar.
        accountsAdapter.refresh(auth.getAuthUid(), UserProfileManager.getInstance().getUserDetailVo().getAuths().getPublishAuthsTimeline());

        // An empty screen name falls back to the auth name. Otherwise an "@" is added in front, so
        // "abc" is shown as "@abc".
        if (StringUtil.isEmpty(auth.getScreenName())) {
            selectedAccountScreenNameTextView.setText(auth.getAuthName());
        } else {
            selectedAccountScreenNameTextView.setText("@" + auth.getScreenName());
        }

        selectedAccountProfileImageMiv.setImageUrl(auth.getProfileImageUrl(), R.drawable.v2_shared_default_user);
        selectedAccountPlatformIconView.setIcon(auth.getPlatform());
    }


    @Override
    public void showAddAccountDialog() {
        // Any earlier dialog with the same tag is removed in the same transaction, so at most one
        // is showing. The back-stack entry lets Back pop the dialog.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag("add_account_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        AddAccountDialogFragment addAccountDialogFragment = AddAccountDialogFragment.newInstance(AddAccountPresenter.View.LaunchSource.PUBLISH,
                null, null, true, true);
        // show(ft, tag) commits the prepared transaction.
        addAccountDialogFragment.show(ft, "add_account_dialog");
    }

    @Override
    public void onAddAccountSuccess(Platform platform) {
        getPresenter().onAddAccountSuccess(platform);
    }

    @Override
    public void onAddAccountError(ErrorVo errorVo) {
        getPresenter().onAddAccountError(errorVo);
    }

    @Override
    public void showAddAccountErrorDialog(String errorMessage) {
        InfoPopupDialogFragment popupFragment = InfoPopupDialogFragment.newInstance(
                R.string.SHARE_ERROR,
                errorMessage,
                R.string.OK);
        popupFragment.show(getChildFragmentManager(), "error_popup", true);
    }

    @Override
    public void refreshAuthsList(String authToSelect, List<Auth> auths) {
        accountsAdapter.refresh(authToSelect, auths);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Request codes 107, 106 and 112 are all forwarded the same way to the current page. Any
        // other code is ignored, and so are all codes while currentFragment is still null.
        switch (requestCode) {
            case 107:
                if (currentFragment != null && currentFragment instanceof TimelineFragment) {
                    currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            case 106:
                if (currentFragment != null && currentFragment instanceof TimelineFragment) {
                    currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            case 112:
                if (currentFragment != null && currentFragment instanceof TimelineFragment) {
                    currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
        }
    }

    @Override
    public void loadTimelineFragment(Auth auth) {
        // On the first call, builds the pager adapter, links the tabs and adds the page listener.
        // Later calls reuse the adapter. Both paths reset the switch, its background and the
        // layout to LIST, so each account load starts in list view.
        if (timelineFeedPagerAdapter != null && viewPager.getAdapter() != null) {
            layoutSwitch.setChecked(false);
            layoutSwitch.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.timeline_switch_gradient));
            timelineFeedPagerAdapter.setTimelineLayout(TimelineFragmentPresenter.TimelineLayout.LIST);
        } else {
            layoutSwitch.setChecked(false);
            layoutSwitch.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.timeline_switch_gradient));
            timelineFeedPagerAdapter = new TimelineFeedPagerAdapter(getChildFragmentManager(), getContext(), TimelineFragmentPresenter.TimelineLayout.LIST);
            viewPager.setAdapter(timelineFeedPagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The cast assumes every pager item is a TimelineFragment.
                    currentFragment = (TimelineFragment) timelineFeedPagerAdapter.getItem(position);
                    currentPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    switch (state) {
                        // Only when scrolling has fully settled is the publish-pause queue
                        // checked, on the page at currentPosition, so a swipe does not trigger it
                        // mid-drag.
                        case ViewPager.SCROLL_STATE_IDLE: {
                            ((TimelineFragment) timelineFeedPagerAdapter.getItem(currentPosition)).checkForPublishPauseQueue();
                            break;
                        }
                    }
                }
            });
        }
        // The auth is set and the data change is reported before restoring the tab, so the pager
        // shows the new account's feeds at the remembered index.
        timelineFeedPagerAdapter.setAuth(auth);
        timelineFeedPagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void showFrequencySettingsButton() {
        frequencySettingsBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPostingSchedule() {
        Intent launchIntent = new Intent(getActivity(), PostingScheduleActivity.class);
        // PostingScheduleActivity reads this extra under the "subscription-context" key. The
        // activity is started for result with request code 171.
        launchIntent.putExtra("subscription-context", SubscriptionContext.newInstanceFromPostingScheduleActivityTimeline());
        startActivityForResult(launchIntent, 171);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the shown transition matters. When a hide/show switch brings this tab back, the
        // presenter reloads whatever it needs.
        if (!hidden) {
            getPresenter().onScreenReappeared();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back handling is left wholly to the presenter, and its boolean is returned unchanged.
        return getPresenter().onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.close_btn)
    public void onCloseButtonClicked() {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @OnClick(R.id.select_account_btn)
    public void onSelectAccountButtonClicked() {
        getPresenter().onSelectAccountButtonClicked();
    }

    @OnClick(R.id.add_account_btn)
    public void onAddAccountButtonClicked() {
        // When an auth group is selected and groups are stored, adding an account is replaced by
        // an alert. The presenter is called only when either value is null.
        if (JuPreferences.getSelectedAuthGroupId() != null && JuPreferences.getAuthGroups() != null) {
            Boolean isOwner = false;
            String authGroupName = "";
            // The last group whose id matches wins. If none match, isOwner stays false and the
            // name stays empty, so the "others" alert is shown with an empty group name.
            for (AuthGroup authGroup : JuPreferences.getAuthGroups()) {
                if (JuPreferences.getSelectedAuthGroupId().equals(authGroup.getAuthGroupId())) {
                    isOwner = authGroup.getIsOwner();
                    authGroupName = authGroup.getName();
                }
            }
            CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getContext());
            if (isOwner) {
                builder.setTitle(getString(R.string.ADD_ACCOUNT_MY_AUTH_GROUP_ALERT_TITLE));
                // The {{auth_group_name}} placeholder in the message text is replaced with the
                // group name, so a group named "Team" shows "Team" there.
                builder.setMessage(getString(R.string.ADD_ACCOUNT_MY_AUTH_GROUP_ALERT_MESSAGE).replace("{{auth_group_name}}", authGroupName));
            } else {
                builder.setTitle(getString(R.string.ADD_ACCOUNT_OTHERS_AUTH_GROUP_ALERT_TITLE));
                builder.setMessage(getString(R.string.ADD_ACCOUNT_OTHERS_AUTH_GROUP_ALERT_MESSAGE).replace("{{auth_group_name}}", authGroupName));
            }
            builder.addButton(
                    getString(R.string.OK),
                    -1,
                    getResources().getColor(R.color.cfdialog_neutral_button_color),
                    CFAlertDialog.CFAlertActionStyle.DEFAULT,
                    CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                    (dialog, which) -> dialog.dismiss());
            // The single OK button only closes the dialog; nothing is sent to the presenter.
            builder.create().show();
        } else {
            getPresenter().onAddAccountButtonClicked();
        }
    }

    @OnClick(R.id.overlay_view)
    public void onOverlayViewClicked() {
        // The presenter decides what an overlay tap does, such as closing the open account list.
        getPresenter().onOverlayViewClicked();
    }

    @OnClick(R.id.takeoff_timeline_settings)
    public void onFrequencySettingsButtonClicked() {
        // The presenter decides whether to open the posting schedule, which it does by calling
        // showPostingSchedule.
        getPresenter().onFrequencySettingsButtonClicked();
    }
}
