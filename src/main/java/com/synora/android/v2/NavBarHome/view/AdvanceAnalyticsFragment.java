/*
 * Shows per-account advanced analytics as pager tabs and acts as the passive view for
 * AdvanceAnalyticsFragmentPresenter. The presenter pushes data, toolbar content, duration labels,
 * pickers and error states into it, and every click, date pick, duration choice and account
 * selection is handed back to the presenter. Constructor values are copied into the arguments
 * bundle and restored in onCreate before the presenter is built from them. Views are bound in
 * onCreateView, so view calls only work after it has run. The account adapter, date pickers, their
 * calendar and the trial alert are built on demand and kept in fields for later calls.
 */
package com.synora.android.v2.NavBarHome.view;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.tabs.TabLayout;
import com.synora.android.R;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.shared.addAccount.listener.AddAccountListener;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.addAccount.view.AddAccountDialogFragment;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.inAppBilling.PaymentActivityManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.AuthGroup;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.ErrorStateView;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v2.NavBarHome.myContent.model.AdvanceAnalyticsData;
import com.synora.android.v2.NavBarHome.presenter.AdvanceAnalyticsFragmentPresenter;
import com.synora.android.v2.NavBarHome.presenter.NavBarHomePresenter;
import com.synora.android.v2.myprofile.MyProfileActivity;
import com.synora.android.v2.powerFeatures.AccountsAdapter;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AdvanceAnalyticsFragment extends TabFragment<AdvanceAnalyticsFragmentPresenter>
        implements AdvanceAnalyticsFragmentPresenter.View, AddAccountListener {

    @BindView(R.id.list_of_accounts_rv)
    public RecyclerView listOfAccountsRv;
    @BindView(R.id.select_account_btn)
    public LinearLayout selectAccountBtn;
    @BindView(R.id.overlay_view)
    public View overlayView;
    @BindView(R.id.auths_toolbar)
    public Toolbar authsToolbar;
    @BindView(R.id.auths_toolbar_down_arrow_iv)
    public ImageView authsToolbarDownArrowIv;
    @BindView(R.id.selected_account_profile_image_miv)
    public MaskImageView selectedAccountProfileImageMiv;
    @BindView(R.id.selected_account_platform_icon_view)
    public PlatformIconView selectedAccountPlatformIconView;
    @BindView(R.id.selected_account_screenname_txtview)
    public TextView selectedAccountScreenNameTextView;
    @BindView(R.id.account_list_container)
    public LinearLayout accountListContainer;
    @BindView(R.id.progress)
    public RelativeLayout progress;
    @BindView(R.id.timeline_tint)
    public View timelineOverlayTint;
    @BindView(R.id.close_btn)
    public TextViewPlus closeButton;
    @BindView(R.id.fullscreen_error_state_view)
    public ErrorStateView errorStateView;
    @BindView(R.id.rl_timeline_container)
    public RelativeLayout rlContainer;
    @BindView(R.id.content_header_textview)
    public TextViewPlus durationTextView;
    @BindView(R.id.ll_timeline_wrapper)
    public LinearLayout wrapperLayout;
    @BindView(R.id.view_pager_timeline)
    public ViewPager viewPager;
    @BindView(R.id.tab_timeline)
    public TabLayout tabLayout;

    /**
     * Set by a value constructor or restored from the arguments in onCreate; createPresenter
     * passes it, the type, the section and both timestamps on to the presenter.
     */
    public String currentAuth;
    public AdvanceAnalyticsPagerAdapter advanceAnalyticsPagerAdapter;
    public String currentAnalyticsType;
    public AccountsAdapter accountsAdapter;
    /**
     * Optional record type that picks which tab opens first; null keeps the pager's first page.
     */
    public String advancedAnalyticsSectionType;
    /**
     * Stays 0 when the constructor got a null time string, and 0 is then what the arguments carry
     * as well.
     */
    public long startTimestamp;
    public long endTimestamp;
    /**
     * Only checked for null in onCloseButtonClicked; its text is never read.
     */
    public String fromNotificationTap;
    /**
     * Created lazily by initializeCalendar and read for the date pickers' initial date and their
     * year bounds.
     */
    public Calendar calendar;
    /**
     * Holds the trial alert so showAlertPopup can skip while one is showing and startTrial can
     * dismiss it.
     */
    public CFAlertDialog cfAlertDialog;
    /**
     * Each picker is built on its first open and then reused, so its listener and start date come
     * from that first call.
     */
    public DatePickerDialog fromDatePickerDialog;
    public DatePickerDialog toDatePickerDialog;

    /**
     * Kept empty so the framework can recreate the fragment; onCreate then reads the values back
     * from the arguments.
     */
    public AdvanceAnalyticsFragment() {

    }

    /**
     * Stores both values in fields and in the arguments, so the same state survives the fragment
     * being recreated through the empty constructor.
     */
    public AdvanceAnalyticsFragment(String currentAuth, String currentAnalyticsType) {
        this.currentAuth = currentAuth;
        this.currentAnalyticsType = currentAnalyticsType;
        Bundle args = new Bundle();
        args.putString("currentAuth", currentAuth);
        args.putString("currentAnalyticsType", currentAnalyticsType);
        setArguments(args);
    }

    public AdvanceAnalyticsFragment(String currentAuth, String currentAnalyticsType, String customizeSection, String startTimeAsString, String endTimeAsString, String fromNotificationTap) {
        this.currentAuth = currentAuth;
        this.currentAnalyticsType = currentAnalyticsType;
        this.advancedAnalyticsSectionType = customizeSection;

        // A null string leaves the timestamp at 0; any other string goes through the Long
        // constructor, so "12345" becomes 12345L while "abc" throws NumberFormatException.
        if (startTimeAsString != null) {
            this.startTimestamp = new Long(startTimeAsString);
        }
        if (endTimeAsString != null) {
            this.endTimestamp = new Long(endTimeAsString);
        }
        this.fromNotificationTap = fromNotificationTap;
        Bundle args = new Bundle();
        args.putString("currentAuth", currentAuth);
        args.putString("currentAnalyticsType", currentAnalyticsType);
        args.putString("advancedAnalyticsSectionType", customizeSection);
        // Both longs are always written, so a missing time is stored and later restored as 0.
        args.putLong("startTimestamp", startTimestamp);
        args.putLong("endTimestamp", endTimestamp);
        args.putString("fromNotificationTap", fromNotificationTap);
        setArguments(args);
    }

    /**
     * A fragment recreated by the system through the empty constructor gets the constructor's
     * values back from the arguments, before super.onCreate creates the presenter from them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keyed on currentAuth alone: an instance built through a value constructor with a null
        // auth re-reads the same values from its own arguments, which changes nothing.
        if (currentAuth == null && getArguments() != null) {
            currentAuth = getArguments().getString("currentAuth");
            currentAnalyticsType = getArguments().getString("currentAnalyticsType");
            advancedAnalyticsSectionType = getArguments().getString("advancedAnalyticsSectionType");
            startTimestamp = getArguments().getLong("startTimestamp");
            endTimestamp = getArguments().getLong("endTimestamp");
            fromNotificationTap = getArguments().getString("fromNotificationTap");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public AdvanceAnalyticsFragmentPresenter createPresenter(Bundle savedInstanceState) {
        // Hands every restored value to the presenter, with the timestamps at 0 when none were
        // given.
        return new AdvanceAnalyticsFragmentPresenter(currentAuth, currentAnalyticsType, advancedAnalyticsSectionType, startTimestamp, endTimestamp);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen counts as another page view.
        Synora.getV2Tracker().trackPageView("Advance Analytics");
    }

    @Override
    public void loadAdvanceAnalyticsData(AdvanceAnalyticsData data) {
        // A new adapter on every load, fed the records plus the same auth and type strings, and
        // backed by the child fragment manager so the pages belong to this fragment.
        advanceAnalyticsPagerAdapter = new AdvanceAnalyticsPagerAdapter(getChildFragmentManager(), data.getRecords(), currentAuth, currentAnalyticsType);
        viewPager.setAdapter(advanceAnalyticsPagerAdapter);
        viewPager.setOffscreenPageLimit(0);

        // Only a requested section moves the pager; without one it stays on its default first
        // page.
        if (advancedAnalyticsSectionType != null) {
            viewPager.setCurrentItem(getIndexToShow(data, advancedAnalyticsSectionType));
        }

        // Linking the tabs after setting the current item lets the tab strip take over the pager's
        // selected page.
        tabLayout.setupWithViewPager(viewPager);

        // An info message returned with the data is shown once as a long toast.
        if (data.getInfo() != null) {
            Toast.makeText(getContext(), data.getInfo().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the index of the first record whose type equals the section ignoring case, else 0.
     * With record types A, B, C and section "b" it returns 1; with "d" it returns 0, so the first
     * tab opens.
     */
    public final int getIndexToShow(AdvanceAnalyticsData data, String customizeSection) {
        for (int i = 0; i < data.getRecords().size(); i++) {
            if (data.getRecords().get(i).getType().equalsIgnoreCase(customizeSection)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void refresh() {
        // Before the first data load there is no adapter and the call does nothing; otherwise the
        // adapter clears its stack and is then told its data changed.
        if (advanceAnalyticsPagerAdapter != null) {
            advanceAnalyticsPagerAdapter.clearStack();
            advanceAnalyticsPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Exposes the presenter to callers outside the fragment.
     */
    public AdvanceAnalyticsFragmentPresenter getCurrentPresenter() {
        return getPresenter();
    }

    /**
     * The first call fixes the calendar at the current moment; later calls keep that same
     * instance, so the pickers' dates and year bounds stay tied to it.
     */
    public void initializeCalendar() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
    }

    @Override
    public void openFromDatePicker(Auth auth) {
        // The dialog is built only once; its listener passes year, month and day straight to the
        // presenter, the month in the same zero-based form the dialog was started with from
        // Calendar.MONTH.
        if (fromDatePickerDialog == null) {
            if (calendar == null) {
                this.initializeCalendar();
            }

            fromDatePickerDialog = DatePickerDialog.newInstance(
                    (dialog, year, month, day) -> getPresenter().onFromDateSet(year, month, day),
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

            fromDatePickerDialog.setTitle("Select From Date");
        }

        // Bounds are applied on every open, because the auth's platform can differ between calls.
        // YouTube allows the last 14 days up to now.
        if(auth.getPlatform() == Platform.YOUTUBE) {
            Calendar minDate = Calendar.getInstance();
            minDate.add(Calendar.DATE, -14);
            fromDatePickerDialog.setMinDate(minDate);

            Calendar maxDate = Calendar.getInstance();
            fromDatePickerDialog.setMaxDate(maxDate);
        } else {
            // Other platforms allow from 1 January two years before the calendar's year up to now;
            // if that year is N, the year list runs from N−2 to N.
            fromDatePickerDialog.setMaxDate(Calendar.getInstance());
            Calendar minDate = Calendar.getInstance();
            minDate.set(calendar.get(Calendar.YEAR) - 2, Calendar.JANUARY, 1);
            fromDatePickerDialog.setMinDate(minDate);
            fromDatePickerDialog.setYearRange(calendar.get(Calendar.YEAR) - 2, calendar.get(Calendar.YEAR));
        }

        fromDatePickerDialog.setAccentColor(ContextCompat.getColor(Synora.getInstance(), R.color.publish_blue));
        // getFragmentManager is the manager this fragment itself sits in, not its child manager.
        fromDatePickerDialog.show(getFragmentManager(), DatePickerDialog.class.toString());
    }

    @Override
    public void openToDatePicker(Auth auth) {
        // Reads the calendar without creating it, so it expects openFromDatePicker to have run
        // initializeCalendar first.
        if (toDatePickerDialog == null) {
            toDatePickerDialog = DatePickerDialog.newInstance(
                    (dialog, year, month, day) -> getPresenter().onToDateSet(year, month, day),
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // For non-YouTube auths the upper bound of now is set only here, when the dialog is
            // built; the YouTube branch below sets it again on each open.
            toDatePickerDialog.setMaxDate(Calendar.getInstance());
            toDatePickerDialog.setTitle("Select To Date");
        }

        if(auth.getPlatform() == Platform.YOUTUBE) {
            Calendar minDate = Calendar.getInstance();
            minDate.add(Calendar.DATE, -14);
            toDatePickerDialog.setMinDate(minDate);

            Calendar maxDate = Calendar.getInstance();
            toDatePickerDialog.setMaxDate(maxDate);
        } else {
            // Same lower bound as the from picker: with calendar year N the earliest choice is 1
            // January of N−2.
            Calendar minDate = Calendar.getInstance();
            minDate.set(calendar.get(Calendar.YEAR) - 2, Calendar.JANUARY, 1);
            toDatePickerDialog.setMinDate(minDate);
            toDatePickerDialog.setYearRange(calendar.get(Calendar.YEAR) - 2, calendar.get(Calendar.YEAR));
        }

        toDatePickerDialog.setAccentColor(ContextCompat.getColor(Synora.getInstance(), R.color.publish_blue));
        toDatePickerDialog.show(getFragmentManager(), DatePickerDialog.class.toString());
    }

    @Override
    public void dismissFromDatePicker() {
        // Expects openFromDatePicker to have built the dialog; the instance stays cached for the
        // next open.
        fromDatePickerDialog.dismiss();
    }

    @Override
    public void dismissToDatePicker() {
        toDatePickerDialog.dismiss();
    }

    @Override
    public void hideSoftKeyboard() {
        // Changes the window's soft input mode so the keyboard is kept hidden, rather than closing
        // it from a given view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.v2_advance_analytics, container, false);
        // Binding has to happen before any presenter call that touches the injected views.
        ButterKnife.bind(this, rootView);
        // Sent each time the view is inflated, so a recreated view reports again.
        triggerAnalyticsEvent();
        return rootView;
    }

    @Override
    public void showAccountChangingLoader() {
        // Content is hidden with INVISIBLE rather than GONE, so the layout keeps its size while
        // the overlay covers it.
        overlayView.setVisibility(View.VISIBLE);
        wrapperLayout.setVisibility(View.INVISIBLE);
        selectAccountBtn.setVisibility(View.INVISIBLE);
        Handler handler = new Handler();
        // After 500 ms the overlay and progress go away and the content comes back.
        handler.postDelayed(new Runnable() {
            public void run() {
                overlayView.setVisibility(View.GONE);
                hideProgress();
                // The fragment may have been detached during the delay; without a context the
                // animation cannot be loaded, so the views are only made visible.
                if (getContext() != null) {
                    Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.v2_slide_from_bottom_1_percent);
                    selectAccountBtn.setVisibility(View.VISIBLE);
                    // One Animation object is started on both views, so they slide in together.
                    selectAccountBtn.startAnimation(slideUp);
                    wrapperLayout.setVisibility(View.VISIBLE);
                    wrapperLayout.startAnimation(slideUp);
                } else {
                    selectAccountBtn.setVisibility(View.VISIBLE);
                    wrapperLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 500);
    }

    @OnClick(R.id.select_account_btn)
    public void onSelectAccountButtonClicked() {
        getPresenter().onSelectAccountButtonClicked();
    }

    /**
     * A tap on the overlay goes through the same presenter call as the account button.
     */
    @OnClick(R.id.overlay_view)
    public void onOverlayViewClicked() {
        getPresenter().onSelectAccountButtonClicked();
    }

    @OnClick(R.id.add_account_btn)
    public void onAddAccountButtonClicked() {
        // With an account group selected and the group list stored, adding is blocked and only a
        // warning is shown; otherwise the presenter handles the add.
        if (JuPreferences.getSelectedAuthGroupId() != null && JuPreferences.getAuthGroups() != null) {
            Boolean isCurrentAuthGroupOwner = false;
            String currentAuthGroupName = "";

            // Scans every group and keeps the last one whose id matches; with no match the owner
            // flag stays false and the name empty, so the others-group text appears with an empty
            // name.
            for (AuthGroup authGroup : JuPreferences.getAuthGroups()) {
                if (JuPreferences.getSelectedAuthGroupId().equals(authGroup.getAuthGroupId())) {
                    isCurrentAuthGroupOwner = authGroup.getIsOwner();
                    currentAuthGroupName = authGroup.getName();
                }
            }

            CFAlertDialog.Builder warningDialog = new CFAlertDialog.Builder(getContext());

            if (isCurrentAuthGroupOwner) {
                warningDialog.setTitle(getString(R.string.ADD_ACCOUNT_MY_AUTH_GROUP_ALERT_TITLE));
                // The group name replaces the {{auth_group_name}} placeholder in the localized
                // message.
                warningDialog.setMessage(getString(R.string.ADD_ACCOUNT_MY_AUTH_GROUP_ALERT_MESSAGE).replace("{{auth_group_name}}", currentAuthGroupName));
            } else {
                warningDialog.setTitle(getString(R.string.ADD_ACCOUNT_OTHERS_AUTH_GROUP_ALERT_TITLE));
                warningDialog.setMessage(getString(R.string.ADD_ACCOUNT_OTHERS_AUTH_GROUP_ALERT_MESSAGE).replace("{{auth_group_name}}", currentAuthGroupName));
            }

            // The OK button only dismisses the dialog; no account is added from this path.
            warningDialog
                    .addButton(getString(R.string.OK), -1, getResources().getColor(R.color.cfdialog_neutral_button_color), CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (DialogInterface dialog, int which) -> {
                        dialog.dismiss();
                    })
                    .create()
                    .show();
        } else {
            getPresenter().onAddAccountButtonClicked();
        }
    }

    @OnClick(R.id.select_duration_btn)
    public void onSelectDurationClicked() {
        getPresenter().onHeaderClicked();
    }

    @Override
    public void openStatisticsDurationPicker(Auth auth) {
        // YouTube auths get previous day, 7 days, 14 days and custom, in line with the 14-day
        // limit the pickers apply to YouTube; other platforms get previous day, 7, 30 and 90 days
        // and custom.
        if(auth.getPlatform() == Platform.YOUTUBE) {
            CFAlertDialog.Builder cfAlertDialog = new CFAlertDialog.Builder(getContext())
                    .setTextGravity(Gravity.START)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .addButton(getResources().getString(R.string.PREVIOUS_DAY), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        analyticsType(dialog, AdvanceAnalyticsFragmentPresenter.AdvanceAnalyticsDuration.DAILY);
                    })
                    .addButton(getResources().getString(R.string.LAST_7_DAYS), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        analyticsType(dialog, AdvanceAnalyticsFragmentPresenter.AdvanceAnalyticsDuration.WEEKLY);
                    })
                    .addButton(getResources().getString(R.string.LAST_14_DAYS), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        analyticsType(dialog, AdvanceAnalyticsFragmentPresenter.AdvanceAnalyticsDuration.BIWEEKLY);
                    })
                    .addButton(getResources().getString(R.string.CUSTOM), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        analyticsType(dialog, AdvanceAnalyticsFragmentPresenter.AdvanceAnalyticsDuration.CUSTOM);
                    })
                    .addButton(getResources().getString(R.string.CANCEL), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        // Cancel closes the sheet without telling the presenter.
                        dialog.dismiss();
                    });
            cfAlertDialog.create().show();
        } else {
            CFAlertDialog.Builder cfAlertDialog = new CFAlertDialog.Builder(getContext())
                    .setTextGravity(Gravity.START)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .addButton(getResources().getString(R.string.PREVIOUS_DAY), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        analyticsType(dialog, AdvanceAnalyticsFragmentPresenter.AdvanceAnalyticsDuration.DAILY);
                    })
                    .addButton(getResources().getString(R.string.LAST_7_DAYS), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        analyticsType(dialog, AdvanceAnalyticsFragmentPresenter.AdvanceAnalyticsDuration.WEEKLY);
                    })
                    .addButton(getResources().getString(R.string.LAST_30_DAYS), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        analyticsType(dialog, AdvanceAnalyticsFragmentPresenter.AdvanceAnalyticsDuration.MONTHLY);
                    })
                    .addButton(getResources().getString(R.string.LAST_90_DAYS), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        analyticsType(dialog, AdvanceAnalyticsFragmentPresenter.AdvanceAnalyticsDuration.QUARTERLY);
                    })
                    .addButton(getResources().getString(R.string.CUSTOM), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        analyticsType(dialog, AdvanceAnalyticsFragmentPresenter.AdvanceAnalyticsDuration.CUSTOM);
                    })
                    .addButton(getResources().getString(R.string.CANCEL), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        dialog.dismiss();
                    });
            cfAlertDialog.create().show();
        }
    }

    /**
     * Notifies the presenter of the chosen duration before closing the sheet; the header label is
     * set by populateAnalyticsType, not here.
     */
    public final void analyticsType (DialogInterface dialog, AdvanceAnalyticsFragmentPresenter.AdvanceAnalyticsDuration analyticsType) {
        getPresenter().onAnalyticsTypeUpdated(analyticsType);
        dialog.dismiss();
    }

    @Override
    public void hideAccountsLists() {
        // setFillAfter keeps the arrow at its final angle after the animation ends; the 180-to-0
        // turn reverses the one made in showAccountsLists.
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_180_to_0);
        rotateAnimation.setFillAfter(true);
        authsToolbarDownArrowIv.startAnimation(rotateAnimation);
        accountListContainer.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
    }

    @Override
    public void showAccountsLists() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_0_to_180);
        animation.setFillAfter(true);
        authsToolbarDownArrowIv.startAnimation(animation);
        // The overlay appears with the list, so a tap outside the list reaches
        // onOverlayViewClicked.
        accountListContainer.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCurrentlySelectedAuth(Auth selectedAuth) {
        // Requires populateAuthsToolbar to have created accountsAdapter. The list is reloaded from
        // the user profile's advanced-analytics auths, not from the list passed earlier.
        accountsAdapter.refresh(selectedAuth.getAuthUid(), UserProfileManager.getInstance().getUserDetailVo().getAuths().getAdvanceAnalyticsAuths());
        // An empty screen name falls back to the auth name; otherwise it gets an @ prefix, so
        // screen name x shows as @x.
        if (StringUtil.isEmpty(selectedAuth.getScreenName())) {
            selectedAccountScreenNameTextView.setText(selectedAuth.getAuthName());
        } else {
            selectedAccountScreenNameTextView.setText("@" + selectedAuth.getScreenName());
        }
        selectedAccountProfileImageMiv.setImageUrl(selectedAuth.getProfileImageUrl(), R.drawable.v2_shared_default_user);
        selectedAccountPlatformIconView.setIcon(selectedAuth.getPlatform());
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
    public void initAuthsToolbar(boolean IsAccountSwitchingDisabled) {
        // Only UI versions 1 and 0 are handled; any other value leaves the toolbar as inflated.
        // Version 1 keeps the switcher and animates it; version 0 hides the toolbar and drops the
        // container's top padding while keeping left, right and bottom.
        if (UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 1) {
            updateAccountSwitcherVisibility(IsAccountSwitchingDisabled);
            initAuthsToolbarLayoutTransitions();
        } else if (UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 0) {
            authsToolbar.setVisibility(View.GONE);
            int left = rlContainer.getPaddingLeft();
            int right = rlContainer.getPaddingRight();
            int bottom = rlContainer.getPaddingBottom();
            rlContainer.setPadding(left, 0, right, bottom);
        }
    }

    @Override
    public void populateAuthsToolbar(List<Auth> auths, String currentSelectedAuth) {
        // A fresh adapter on each call; a tap passes only the auth uid to the presenter and the
        // platform argument is ignored.
        accountsAdapter = new AccountsAdapter(auths, currentSelectedAuth, (authUid, platform) -> {
            getPresenter().onAccountSelected(authUid);
        });
        listOfAccountsRv.setLayoutManager(new LinearLayoutManager(getContext()));
        listOfAccountsRv.setAdapter(accountsAdapter);
    }

    @Override
    public void refreshAuthsList(String selectedAuthUid, List<Auth> auths) {
        // Ignored until populateAuthsToolbar has built the adapter.
        if (accountsAdapter != null) {
            accountsAdapter.refresh(selectedAuthUid, auths);
        }
    }

    @Override
    public void showAddAccountDialog() {
        // Any dialog already under the same tag is removed in the same transaction, so at most one
        // add-account dialog is shown; addToBackStack lets Back undo the show.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("add_account_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        AddAccountDialogFragment.newInstance(AddAccountPresenter.View.LaunchSource.ADVANCE_ANALYTICS, null, null, true, true).show(ft, "add_account_dialog");
    }

    @Override
    public void populateAnalyticsType(AdvanceAnalyticsFragmentPresenter.AdvanceAnalyticsDuration analyticsType, long startTime, long endTime) {
        // Each duration maps to its label and CUSTOM shows the two times as a range; any other
        // value leaves the current text.
        if (analyticsType == AdvanceAnalyticsFragmentPresenter.AdvanceAnalyticsDuration.DAILY) {
            durationTextView.setText(getString(R.string.PREVIOUS_DAY));
        } else if (analyticsType == AdvanceAnalyticsFragmentPresenter.AdvanceAnalyticsDuration.WEEKLY) {
            durationTextView.setText(getString(R.string.LAST_7_DAYS));
        } else if (analyticsType == AdvanceAnalyticsFragmentPresenter.AdvanceAnalyticsDuration.BIWEEKLY) {
            durationTextView.setText(getString(R.string.LAST_14_DAYS));
        } else if (analyticsType == AdvanceAnalyticsFragmentPresenter.AdvanceAnalyticsDuration.MONTHLY) {
            durationTextView.setText(getString(R.string.LAST_30_DAYS));
        } else if (analyticsType == AdvanceAnalyticsFragmentPresenter.AdvanceAnalyticsDuration.QUARTERLY) {
            durationTextView.setText(getString(R.string.LAST_90_DAYS));
        } else if (analyticsType == AdvanceAnalyticsFragmentPresenter.AdvanceAnalyticsDuration.CUSTOM) {
            // Both ends go through convertTime, so the label reads start - end, each as day, full
            // month name and year.
            durationTextView.setText(convertTime(startTime) + " - " +convertTime(endTime));
        }
    }

    public final void updateAccountSwitcherVisibility(boolean isAccountSwitchingDisabled) {
        // When disabled, the arrow is hidden and the button takes no clicks, so the account list
        // cannot be opened from it.
        if (isAccountSwitchingDisabled) {
            authsToolbarDownArrowIv.setVisibility(View.GONE);
            selectAccountBtn.setEnabled(false);
        } else {
            authsToolbarDownArrowIv.setVisibility(View.VISIBLE);
            selectAccountBtn.setEnabled(true);
        }
    }

    @OnClick (R.id.close_btn)
    public void onCloseButtonClicked() {
        // Show statistics of main home button
        if (fromNotificationTap != null) {
            // Any non-null value counts as coming from a notification: the home screen opens on
            // its statistics tab in a new task that clears the old one, so Back does not come back
            // here.
            Intent intent = NavBarHomeActivity.getCallingIntent(getContext(), NavBarHomePresenter.View.LaunchSource.NOTIFICATION, NavBarHomePresenter.View.Screen.STATISTICS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getActivity().finish();
            startActivity(intent);
        } else {
            // Otherwise closing just finishes the hosting activity, returning to whatever lies
            // below it.
            getActivity().finish();
        }
    }

    /**
     * Formats milliseconds since the epoch as two-digit day, full month name and four-digit year,
     * using the default locale and time zone; a new formatter is made on each call.
     */
    public String convertTime(long time) {
        Date date = new Date(time);
        Format format = new SimpleDateFormat("dd MMMM yyyy");
        return format.format(date);
    }

    @TargetApi(16)
    public final void initAuthsToolbarLayoutTransitions() {
        // Only CHANGING transitions are enabled explicitly; both the animator and the transition
        // get 300 ms with a 1.5-factor decelerate, so size changes inside the toolbar ease out.
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        Animator animator = transition.getAnimator(LayoutTransition.CHANGING);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator(1.5f));
        transition.setAnimator(LayoutTransition.CHANGING, animator);
        transition.setDuration(LayoutTransition.CHANGING, 300);
        transition.setInterpolator(LayoutTransition.CHANGING, new DecelerateInterpolator(1.5f));
        authsToolbar.setLayoutTransition(transition);
    }

    @Override
    public void onAddAccountSuccess(Platform platform) {
        // The add-account outcome is only logged; no screen state changes here.
        Log.d("Adv Analytics", "onAddAccountSuccess");
    }

    @Override
    public void onAddAccountError(ErrorVo errorVo) {
        Log.d("Adv Analytics", "onAddAccountError");
    }

    @Override
    public void showDialogError(ErrorVo errorVo, SubscriptionContext subscriptionContext) {
        // Hands the whole error display to the shared ErrorHandler with the activity and
        // subscription context, passing null for the other parameters.
        ErrorHandler.handleErrorState(getActivity(), errorVo, null, null, subscriptionContext, null);
    }

    @Override
    public void showError(String heading, String title, String description, int actionType, String emojiUnicode) {
        // The description is always set; heading must be non-null, since its length is read
        // directly.
        this.errorStateView.setVisibility(View.VISIBLE);
        this.errorStateView.setErrorDescription(description);

        if (heading.length() == 0) {
            this.errorStateView.setHeadingVisiblity(View.INVISIBLE);
        } else {
            this.errorStateView.setHeadingVisiblity(View.VISIBLE);
            this.errorStateView.setErrorHeading(heading);
        }

        // A null or empty title hides the title row, kept INVISIBLE so the layout does not shift.
        if (title == null) {
            this.errorStateView.setTitleVisiblity(View.INVISIBLE);
        } else if (title.length() == 0) {
            this.errorStateView.setTitleVisiblity(View.INVISIBLE);
        } else {
            this.errorStateView.setTitleVisiblity(View.VISIBLE);
            this.errorStateView.setErrorTitle(title);
        }

        // Action type 100 hides the button; any other value shows it with a label from
        // getActionMessage and a click forwarded to the presenter.
        if (actionType == 100) {
            this.errorStateView.setActionButtonVisibility(View.INVISIBLE);
        } else {
            this.errorStateView.setActionButtonVisibility(View.VISIBLE);
            this.errorStateView.setActionButtonText(getActionMessage(actionType));
            this.errorStateView.setOnActionButtonClickListener(() -> {
                getPresenter().onErrorActionClicked();
            });
        }

        // An empty or missing emoji hides the icon; otherwise the given string is shown as the
        // emoji.
        if (StringUtil.isEmpty(emojiUnicode)) {
            this.errorStateView.setEmojiIconVisiblity(View.INVISIBLE);
        } else {
            this.errorStateView.setEmojiIconVisiblity(View.VISIBLE);
            this.errorStateView.setEmojiUnicode(emojiUnicode);
        }
    }

    public final String getActionMessage(int errorCode) {
        // Maps action codes 101 to 106 to localized labels, and 104 adds a fixed escape character
        // before the unlock text. Any other code returns the empty string, so 107 gives a visible
        // button with no label.
        String actionMessage = "";
        switch (errorCode) {
            case 104:
                actionMessage = "\uf33e " + getString(R.string.UNLOCK);
                break;
            case 101:
                actionMessage = getString(R.string.RETRY);
                break;
            case 105:
                actionMessage = getString(R.string.ADD_SOURCES);
                break;
            case 102:
                actionMessage = getString(R.string.CHOOSE_TOPICS);
                break;
            case 103:
                actionMessage = getString(R.string.CONNECT_NOW);
                break;
            case 106:
                actionMessage = getString(R.string.CONNECT_ACCOUNTS);
                break;
        }
        return actionMessage;
    }

    @Override
    public void showErrorAlert(String message) {
        // Short toast on the hosting activity; no error view is changed.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideError() {
        this.errorStateView.setVisibility(View.GONE);
    }

    @Override
    public void openConnectPlatform() {
        // Started for a result with request code 167, so the result comes back to this fragment
        // tagged with it.
        startActivityForResult(MyProfileActivity.getCallingIntentPlatformPicker(getActivity(), MyProfileLaunchSource.CONTENT), 167);
    }

    @Override
    public void openUpgradeScreen(SubscriptionContext subscriptionContext) {
        // Started for a result with request code 154, so the upgrade outcome returns to this
        // fragment under that code.
        startActivityForResult(PaymentActivityManager.getActivityIntent(getContext(), subscriptionContext, false), 154);
    }

    @Override
    public boolean onBackPressed() {
        // Returning false reports the back press as not handled here.
        return false;
    }

    @Override
    public void showAlertPopup(ErrorVo errorVo) {
        // Only error code 10014 opens the popup and other codes are ignored; the isShowing check
        // keeps a second dialog from stacking over a visible one.
        if (errorVo.getBuffrErrorCode() == 10014) {
            if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
                cfAlertDialog = new CFAlertDialog.Builder(getContext())
                        .setTitle(errorVo.getTitle())
                        .setMessage(errorVo.getMessage())
                        .addButton(getContext().getString(R.string.START_TRIAL), ContextCompat.getColor(getContext(), R.color.white), getResources().getColor(R.color.firebot_action_button_default_color), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, which) -> {
                            startTrial();
                        }).show();
            }
        }
    }

    /**
     * Relies on cfAlertDialog having been set by showAlertPopup; the dialog is closed before the
     * presenter is asked to start the trial.
     */
    public void startTrial() {
        cfAlertDialog.dismiss();
        getPresenter().startTrial();
    }

    public final void triggerAnalyticsEvent() {
        // Logs the feature-exploration event through the app's analytics service.
        Synora.getInstance().getAnalyticsService().exploreFeatureAdvanceAnalytics();
    }
}
