/*
 * Shows the user's statistics feed as a vertical list, with a StatisticsPresenter behind it; the
 * fragment acts as that presenter's View and as the feed adapter's listener. When the view is
 * created it binds views, asks the presenter for statistics and sets up the list. Each time the
 * fragment starts, it refreshes the user profile behind a progress loader and asks for statistics
 * again once the profile arrives. View callbacks such as showAnalytics, showError and
 * showAlertPopup update the screen. User actions from the adapter, the duration picker, the error
 * button and the trial dialog go back to the presenter.
 */
package com.synora.android.v2.NavBarHome.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.inAppBilling.PaymentActivityManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.ErrorStateView;
import com.synora.android.v2.NavBarHome.myContent.model.StatisticsData;
import com.synora.android.v2.NavBarHome.presenter.StatisticsPresenter;
import com.synora.android.v2.myprofile.MyProfileActivity;

public class StatisticsFragment extends TabFragment<StatisticsPresenter> implements StatisticsPresenter.View, StatisticsFeedAdapter.Listener {

    @BindView(R.id.progress_loader)
    public CFProgressLoader progressLoaderView;
    @BindView(R.id.statistics_recycler_view)
    public RecyclerView recyclerView;
    /**
     * Replaced with a new adapter on every showAnalytics call; it stays null until the first
     * statistics arrive.
     */
    public StatisticsFeedAdapter statisticsFeedAdapter;
    @BindView(R.id.fullscreen_error_state_view)
    public ErrorStateView errorStateView;
    /**
     * Holds the trial dialog so that showAlertPopup can avoid stacking a second one while it is
     * visible, and startTrial can dismiss it.
     */
    public CFAlertDialog cfAlertDialog;

    public StatisticsFragment() {

    }

    /**
     * Sets an empty Bundle, so the fragment has arguments but none are read here.
     */
    public static StatisticsFragment newInstance() {
        StatisticsFragment fragment = new StatisticsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public StatisticsPresenter createPresenter(Bundle savedInstanceState) {
        return new StatisticsPresenter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the fragment becomes visible, so the profile and statistics
        // refresh on each return, not only on first creation.
        refreshProfiles();
        Synora.getV2Tracker().trackPageView("Analytics");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_statistics, container, false);
        // Binding must come before the calls below, because they touch recyclerView and the
        // loader, which are null until bound.
        ButterKnife.bind(this, view);

        // Requested before the list has a layout manager; the result is drawn in showAnalytics,
        // which sets a layout manager of its own.
        getPresenter().fetchStatistics();

        initRecyclerView();

        triggerAnalyticsEvent();

        return view;
    }

    public final void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Shows the loader, then fetches the profile. On success it fetches statistics again and hides
     * the loader. On failure it only hides the loader, so whatever content is already shown stays.
     */
    public final void refreshProfiles() {
        showProgressLoader();
        UserProfileManager.getInstance().fetchUserProfile(new UserProfileManager.ProfileUpdateCallback() {
            @Override
            public void onProfileUpdated(UserDetailVo userDetailVo) {
                getPresenter().fetchStatistics();
                hideProgressLoader();
            }

            @Override
            public void onProfileUpdateFailed(ErrorVo errorVo) {
                hideProgressLoader();
            }
        });
    }

    @Override
    public void showAnalytics(StatisticsData statisticsData) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A fresh adapter replaces the old one entirely, so earlier rows are thrown away rather
        // than updated.
        statisticsFeedAdapter = new StatisticsFeedAdapter(statisticsData, this);
        recyclerView.invalidate();
        hideProgressLoader();
        recyclerView.setAdapter(statisticsFeedAdapter);
    }

    @Override
    public void openStatisticsDurationPicker() {
        // Bottom sheet with three period options and a cancel button; each option passes DAILY,
        // WEEKLY or MONTHLY to statisticsType.
        new CFAlertDialog.Builder(getContext())
                .setTextGravity(Gravity.START)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .addButton(getResources().getString(R.string.PREVIOUS_DAY), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> statisticsType(dialog, StatisticsPresenter.StatisticsDuration.DAILY))

                .addButton(getResources().getString(R.string.LAST_7_DAYS), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> statisticsType(dialog, StatisticsPresenter.StatisticsDuration.WEEKLY))

                .addButton(getResources().getString(R.string.LAST_30_DAYS), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> statisticsType(dialog, StatisticsPresenter.StatisticsDuration.MONTHLY))

                .addButton(getResources().getString(R.string.CANCEL), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> dialog.dismiss()).create().show();
    }

    @Override
    public void openUpgradeScreen(SubscriptionContext subscriptionContext) {
        // 154 is the request code under which the payment screen's result comes back to this
        // fragment.
        startActivityForResult(PaymentActivityManager.getActivityIntent(getContext(), subscriptionContext, false), 154);
    }

    @Override
    public void onHeaderClicked() {
        getPresenter().onHeaderClicked();
    }

    @Override
    public void onAdvanceAnalyticsClicked(StatisticsData.StatisticsParameters parameters, int periodInDays) {
        getPresenter().onAdvanceAnalyticsClicked(periodInDays, parameters.getUser());
    }

    @Override
    public void onAdvanceAnalyticsEmptyStateClicked(StatisticsData.EmptyState emptyState, int periodInDays) {
        // Clicks on the empty state take the same presenter path as clicks on filled analytics;
        // only the source of the user object differs.
        getPresenter().onAdvanceAnalyticsClicked(periodInDays, emptyState.getUser());
    }

    @Override
    public void openAdvanceAnalytics(String id, StatisticsData.UserDetails user) {
        startActivity(AdvanceAnalyticsActivity.getCallingIntent(getContext(), id, user));
    }

    @Override
    public void openConnectPlatform() {
        // Opens the platform picker with request code 167 so its result returns here.
        startActivityForResult(MyProfileActivity.getCallingIntentPlatformPicker(getActivity(), MyProfileLaunchSource.CONTENT), 167);
    }

    @Override
    public void showError(String heading, String title, String description, int action, String emojiUnicode) {
        // Hidden parts use INVISIBLE rather than GONE, so they keep their space in the layout.
        // heading must not be null because length is called on it directly, while title may be
        // null. For example, ("", null, "desc", 101, "") shows only the description and a Retry
        // button.
        errorStateView.setVisibility(View.VISIBLE);
        errorStateView.setErrorDescription(description);
        if (heading.length() == 0) {
            errorStateView.setHeadingVisiblity(View.INVISIBLE);
        } else {
            errorStateView.setHeadingVisiblity(View.VISIBLE);
            errorStateView.setErrorHeading(heading);
        }

        if (title == null) {
            errorStateView.setTitleVisiblity(View.INVISIBLE);
        } else {
            if (title.length() == 0) {
                errorStateView.setTitleVisiblity(View.INVISIBLE);
            } else {
                errorStateView.setTitleVisiblity(View.VISIBLE);
                errorStateView.setErrorTitle(title);
            }
        }
        // 100 means the error has no action button
        if (action == 100) {
            errorStateView.setActionButtonVisibility(View.INVISIBLE);
        } else {
            errorStateView.setActionButtonVisibility(View.VISIBLE);
            // getActionMessage turns the code into the button label; the listener below does not
            // pass the code on, so the presenter decides what the button does.
            errorStateView.setActionButtonText(getActionMessage(action));
            errorStateView.setOnActionButtonClickListener(() -> getPresenter().onErrorActionClicked());
        }
        if (StringUtil.isEmpty(emojiUnicode)) {
            errorStateView.setEmojiIconVisiblity(View.INVISIBLE);
        } else {
            errorStateView.setEmojiIconVisiblity(View.VISIBLE);
            errorStateView.setEmojiUnicode(emojiUnicode);
        }
    }

    @Override
    public void showErrorAlert(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDialogError(ErrorVo errorVo, SubscriptionContext subscriptionContext) {
        ErrorHandler.handleErrorState(getActivity(), errorVo, null, null, subscriptionContext, null);
    }

    /**
     * Maps codes 101 to 106 to label strings; 104 puts a fixed character and a space before the
     * UNLOCK text. Any other code returns an empty string, so a visible button would have no text.
     * Code 100 never reaches here from showError.
     */
    public final String getActionMessage(int action) {
        switch (action) {
            case 101:
                return getString(R.string.RETRY);
            case 102:
                return getString(R.string.CHOOSE_TOPICS);
            case 103:
                return getString(R.string.CONNECT_NOW);
            case 104:
                return "\uf33e " + getString(R.string.UNLOCK);
            case 105:
                return getString(R.string.ADD_SOURCES);
            case 106:
                return getString(R.string.CONNECT_ACCOUNTS);
        }
        return "";
    }

    public final void statisticsType(DialogInterface dialogInterface, StatisticsPresenter.StatisticsDuration statisticsDuration) {
        // The presenter is told the new period before the sheet is dismissed.
        getPresenter().onStatisticsUpdated(statisticsDuration);
        dialogInterface.dismiss();
    }

    @Override
    public void hideError() {
        errorStateView.setVisibility(View.GONE);
    }

    @Override
    public void showProgressLoader() {
        progressLoaderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressLoader() {
        progressLoaderView.setVisibility(View.GONE);
    }

    public final void triggerAnalyticsEvent() {
        Synora.getInstance().getAnalyticsService().exploreFeatureStatistics();
    }

    @Override
    public void showAlertPopup(ErrorVo errorVo) {
        // 10014: the user has no active subscription, offer a trial
        if (errorVo.getBuffrErrorCode() == 10014) {
            // Only code 10014 shows a dialog; other codes are ignored here. No new dialog is built
            // while one is on screen, but one that has been dismissed is replaced.
            if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
                cfAlertDialog = new CFAlertDialog.Builder(getContext())
                        .setTitle(errorVo.getTitle())
                        .setMessage(errorVo.getMessage())
                        .addButton(getContext().getString(R.string.START_TRIAL), ContextCompat.getColor(getContext(), R.color.white), getResources().getColor(R.color.firebot_action_button_default_color), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                (dialog, which) -> startTrial()).show();
            }
        }
    }

    public void startTrial(){
        // Depends on cfAlertDialog having been set by showAlertPopup; the dialog is dismissed
        // before the presenter starts the trial.
        cfAlertDialog.dismiss();
        getPresenter().startTrial();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every back press, whatever the screen state.
        return true;
    }
}
