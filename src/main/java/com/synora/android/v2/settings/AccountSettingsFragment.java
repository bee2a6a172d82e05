/*
 * Runs the account settings tab: a list of connected accounts, a plan header, a version footer,
 * and buttons that open profile, upgrade, web pages, store rating, onboarding, feedback and an
 * exit-beta flow. onCreateView fills the views from the profile cached in UserProfileManager, so
 * the screen shows content at once. Each onStart then fetches a fresh profile and rebinds the
 * adapter, header and footer from it, with the progress bar visible until the callback returns.
 * The adapter calls back into startChannelsSettingsActivity when a row is tapped. Exit beta asks
 * for confirmation first, runs a server task, and switches the interface only when that task
 * succeeds.
 */
package com.synora.android.v2.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.snackbar.Snackbar;
import com.synora.android.R;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.addAccount.view.AddAccountDialogFragment;
import com.synora.android.shared.analytics.GATrackingCode;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.inAppBilling.PaymentActivityManager;
import com.synora.android.shared.inAppRating.inAppRatingController.HappinessFlowManager;
import com.synora.android.shared.inAppRating.model.Event;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.store.StoreUtil;
import com.synora.android.shared.task.UpdateUITask;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.AuthGroup;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.shared.widget.newPopupDialogs.MultipleButtonsDialogFragment;
import com.synora.android.v1.activity.SendFeedbackFragmentActivity;
import com.synora.android.v2.NavBarHome.view.TabFragment;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.models.action.OpenBrowserAction;
import com.synora.android.v2.onboarding.view.OnboardingActivity;
import com.synora.android.v2.settings.AccountSettings.AccountSettingsActivity;
import com.synora.android.v2.settings.profile.ProfileActivity;

/**
 * Serves as the presenter's view. The presenter comes from createPresenter and can call back
 * through showAddAllAccountsDialog.
 */
public class AccountSettingsFragment extends TabFragment<AccountSettingsPresenter> implements AccountSettingsPresenter.View {

    @BindView(R.id.settings_recyclerView)
    public RecyclerView settingsRecyclerView;

    @BindView(R.id.settings_container)
    public RelativeLayout settings_container;

    @BindView(R.id.progressbar)
    public ProgressBar progressbar;

    @BindView(R.id.plan_textview)
    public TextView planTextview;

    @BindView(R.id.version_txtview)
    public TextView versionTxtview;

    @BindView(R.id.exit_beta_btn)
    public TextView exitBetaBtn;

    /**
     * Created once in initRecyclerView and reused by loadSettings, so fresh data goes to the same
     * instance that is attached to the RecyclerView.
     */
    public AccountSettingsAdapter accountSettingsAdapter;
    /**
     * Non-null while the exit-beta dialog is showing. showExitBetaDialog checks it to avoid
     * opening a second dialog, and onDialogDismiss sets it back to null.
     */
    public MultipleButtonsDialogFragment exitBetaDialogFragment = null;


    @Override
    public AccountSettingsPresenter createPresenter(Bundle savedInstanceState) {
        return new AccountSettingsPresenter();
    }

    @Override
    public void onStart() {
        // Reloading on every start means that returning from a child screen, such as channel
        // settings or profile, fetches the profile again, so changes made there appear here.
        super.onStart();
        //refresh your view
        loadSettings();
        Synora.getV2Tracker().trackPageView("Settings");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_account_settings, container, false);
        // Binding must happen before the three init calls because they write into the bound views.
        // A call made earlier would find those fields still null.
        ButterKnife.bind(this, view);

        initRecyclerView();
        initHeader(UserProfileManager.getInstance().getUserDetailVo());
        initFooter(UserProfileManager.getInstance().getUserDetailVo());

        return view;
    }

    public final void initRecyclerView() {

        //setting the layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        settingsRecyclerView.setLayoutManager(linearLayoutManager);
        // With nested scrolling disabled, the list does not take part in nested scroll dispatch
        // with a scrolling parent.
        settingsRecyclerView.setNestedScrollingEnabled(false);
        // The first rows come from the cached profile, and loadSettings later replaces them
        // through update.
        accountSettingsAdapter = new AccountSettingsAdapter(this, UserProfileManager.getInstance().getUserDetailVo().getAuths().getV2SettingsAuths());
        settingsRecyclerView.setAdapter(accountSettingsAdapter);
    }

    public final void initHeader(UserDetailVo vo) {
        // Free users see the localized free label. Paid users see their upgrade type passed
        // through toCamelCase.
        String payment_plan_type = vo.isFreeUser() ? Synora.getInstance().getString(R.string.free) : StringUtil.toCamelCase(vo.getUpgradeType());
        planTextview.setText(payment_plan_type);

    }

    public final void initFooter(UserDetailVo vo) {
        // Admins get a format that also takes a build number. getString needs an attached
        // fragment, so without a context a fixed English label is set, and an admin without a
        // context also falls into that branch.
        if (vo.isAdmin() && getContext() != null) {
            versionTxtview.setText(String.format(getString(R.string.version_admin_settings_activity), "4.17.0", Integer.valueOf(489)));
        } else if (getContext() != null) {
            versionTxtview.setText(String.format(getString(R.string.version_settings_activity), "4.17.0"));
        } else {
            versionTxtview.setText("Version 4.17.0");
        }
        // The exit-beta button is shown only when the profile allows switching. GONE removes its
        // space from the layout.
        if (vo.isSwitchAllowed()) {
            exitBetaBtn.setVisibility(View.VISIBLE);
        } else {
            exitBetaBtn.setVisibility(View.GONE);
        }
    }

    public final void loadSettings() {
        // The progress bar shown here is hidden in both the success and the failure callback.
        showProgressBar();

        UserProfileManager.getInstance().fetchUserProfile(new UserProfileManager.ProfileUpdateCallback() {
            @Override
            public void onProfileUpdated(UserDetailVo userDetailVo) {
                //update the adapter
                if (userDetailVo.getAuths() != null && userDetailVo.getAuths().getAllAuths().size() > 0) {
                    accountSettingsAdapter.update(userDetailVo.getAuths().getV2SettingsAuths());
                }
                initHeader(userDetailVo);
                initFooter(userDetailVo);
                hideProgressBar();
            }

            @Override
            public void onProfileUpdateFailed(ErrorVo errorVo) {
                ErrorHandler.handleErrorState(getActivity(), errorVo, null, null, null, "UserProfileWebService");
                hideProgressBar();

                // A non-empty server message replaces the generic text. The Retry action calls
                // loadSettings again, which shows the progress bar and starts a new fetch.
                String message = getString(R.string.v2_something_went_wrong);
                if (!StringUtil.isEmpty(errorVo.getMessage())) {
                    message = errorVo.getMessage();
                }

                Snackbar.make(settings_container, message, Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.v2_RETRY), (v) -> loadSettings())
                        .setActionTextColor(ContextCompat.getColor(getActivity(), R.color.v2_grey200))
                        .show();
            }
        }, UserProfileManager.ExtraParam.MARKETING_PROFILE);
    }

    @OnClick(R.id.add_account_btn)
    public void showAddAccountDialog() {
        // With a selected auth group and a stored group list, the button shows an informational
        // alert instead of the add-account flow.
        if (JuPreferences.getSelectedAuthGroupId() != null && JuPreferences.getAuthGroups() != null) {
            Boolean isMyAuthGroup = false;
            String authGroupName = "";
            // The loop checks every group, and a later match with the same id overwrites an
            // earlier one. If no group matches, the owner flag stays false and the name stays
            // empty, so the others-group text is shown with a blank name.
            for (AuthGroup authGroup : JuPreferences.getAuthGroups()) {
                if (JuPreferences.getSelectedAuthGroupId().equals(authGroup.getAuthGroupId())) {
                    isMyAuthGroup = authGroup.getIsOwner();
                    authGroupName = authGroup.getName();
                }
            }
            CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getContext());
            if (isMyAuthGroup) {
                builder.setTitle(getString(R.string.ADD_ACCOUNT_MY_AUTH_GROUP_ALERT_TITLE));
                // The {{auth_group_name}} placeholder in the message resource is replaced with the
                // matched group's name.
                builder.setMessage(getString(R.string.ADD_ACCOUNT_MY_AUTH_GROUP_ALERT_MESSAGE).replace("{{auth_group_name}}", authGroupName));
            } else {
                builder.setTitle(getString(R.string.ADD_ACCOUNT_OTHERS_AUTH_GROUP_ALERT_TITLE));
                builder.setMessage(getString(R.string.ADD_ACCOUNT_OTHERS_AUTH_GROUP_ALERT_MESSAGE).replace("{{auth_group_name}}", authGroupName));
            }
            // The single OK button only dismisses the alert.
            builder.addButton(getString(R.string.OK), -1, getResources().getColor(R.color.cfdialog_neutral_button_color), CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss());
            builder.create().show();
        } else {
            // Without a selected group, the presenter handles the click. showAddAllAccountsDialog
            // is the view method it can call to open the dialog.
            getPresenter().addAccountButtonClicked();
        }
    }

    @Override
    public void showAddAllAccountsDialog(AddAccountPresenter.View.LaunchSource launchSource) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Any dialog already under the same tag is removed in the same transaction that shows the
        // new one, so only one add-account dialog exists. addToBackStack lets Back reverse the
        // whole transaction.
        Fragment previousDialogFragment = getActivity().getSupportFragmentManager().findFragmentByTag("add_account_dialog");
        if (previousDialogFragment != null) {
            fragmentTransaction.remove(previousDialogFragment);
        }
        fragmentTransaction.addToBackStack(null);

        AddAccountDialogFragment addAccountDialogFragment = AddAccountDialogFragment.newInstance(launchSource, null, null, true, true);

        addAccountDialogFragment.show(fragmentTransaction, "add_account_dialog");
    }

    @OnClick(R.id.my_profile_container)
    public void startMyProfileActivity() {
        startActivity(new Intent(getActivity(), ProfileActivity.class));
    }


    @OnClick(R.id.upgrade_btn)
    public void startUpgradeActivity() {
        SubscriptionContext subscriptionContext = SubscriptionContext.newInstanceManualUpgradeLaunched();
        // The payment screen opens only when a store is available. The upgrade tracking call runs
        // in both cases.
        if (StoreUtil.getStore() != null) {
            startActivity(PaymentActivityManager.getActivityIntent(getContext(), subscriptionContext, true));
        }
        GATrackingCode.upgradeScreenShownFromSettings(1);
    }

    @OnClick(R.id.learn_btn)
    public void startLearnActivity() {
        String learnUrl = "https://www.vendor.example/learning";
        startWebViewActivity(learnUrl);
    }

    @OnClick(R.id.team_support_btn)
    public void startTeamSupportActivity() {
        String url = "https://web.vendor.example/team";
        startWebViewActivityAutheticate(url);
    }


    @OnClick(R.id.privacy_policy_btn)
    public void showPrivacyPolicy() {
        String url = "https://www.vendor.example/privacy";
        startWebViewActivity(url);
    }

    @OnClick(R.id.data_management_btn)
    public void showDataManagementPage() {
        String url = "https://www.vendor.example/data-management";
        startWebViewActivityAutheticate(url);
    }

    @OnClick(R.id.rate_btn)
    public void rateUsButtonClicked() {
        // The rating flow is told about the tap, with the current points, before the store is
        // opened.
        HappinessFlowManager.getInstance().onRateUsClicked(Event.OPEN_RATE_US_POPUP.getEventName(), HappinessFlowManager.getInstance().getCurrentPoints(getContext()));
        // The market: URI is tried first. If no app handles it, the ActivityNotFoundException
        // branch retries with a web store URL. That second intent is built fresh and so carries
        // none of the flags added below.
        Intent intent = getPlayStoreIntent("market://details?id=" + getContext().getApplicationContext().getPackageName());
        addIntentFlagsToAccountPlayStoreBackstack(intent);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            intent = getPlayStoreIntent("http://play.google.com/store/apps/details?id=" + getContext().getApplicationContext().getPackageName());
            getContext().startActivity(intent);
        }
    }

    public final void addIntentFlagsToAccountPlayStoreBackstack(Intent intent) {
        // NO_HISTORY keeps the store screen out of the history once the user leaves it.
        // MULTIPLE_TASK with NEW_DOCUMENT opens it as a separate document task rather than inside
        // this app's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    }

    public final Intent getPlayStoreIntent(String url) {
        // ACTION_VIEW with a data URI lets the system choose which app can open it.
        return new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
    }

    @OnClick(R.id.tos_btn)
    public void showTermsOfService() {
        String url = "https://www.vendor.example/tos";
        startWebViewActivity(url);
    }

    @OnClick(R.id.restart_onboarding_btn)
    public void restartOnboarding() {
        startActivity(OnboardingActivity.getCallingIntent(getActivity()));
    }

    @OnClick(R.id.feedback_btn)
    public void startFeedBackActivity() {
        startActivity(new Intent(getContext(), SendFeedbackFragmentActivity.class));
    }

    @OnClick(R.id.exit_beta_btn)
    public void showExitBetaDialog() {
        // A tap while the dialog is already showing does nothing.
        if (exitBetaDialogFragment == null) {
            exitBetaDialogFragment = MultipleButtonsDialogFragment.getInstance(getString(R.string.exit_beta_title),
                    getString(R.string.exit_beta_content),
                    getString(R.string.go_to_old_interface),
                    getString(R.string.exit_beta_cancel),
                    R.drawable.v2_dialog_button_red_solid_drawable,
                    R.drawable.v2_dialog_button_red_hollow_drawable,
                    ContextCompat.getColor(getContext(), R.color.popup_dialog_red_button_hollow));
            exitBetaDialogFragment.setButtonClickListener(new MultipleButtonsDialogFragment.MultipleButtonsDialogClickedListener() {
                @Override
                public void onPositiveButtonClicked(MultipleButtonsDialogFragment dialog) {
                    // exitBeta only starts the server task, and the interface switches later in
                    // its success callback. Dismissing the dialog triggers onDialogDismiss, which
                    // clears the field so the next tap builds a new dialog.
                    exitBeta();
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_EXIT_BETA_CLICKED, null);
                    dialog.dismiss();
                }

                @Override
                public void onNegativeButtonClicked(MultipleButtonsDialogFragment dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onDialogDismiss(MultipleButtonsDialogFragment dialog) {
                    exitBetaDialogFragment = null;
                }
            });
            // The fragment's class name serves as the dialog tag.
            exitBetaDialogFragment.show(getActivity().getSupportFragmentManager(), getClass().getName());
        }
    }

    /**
     * update user Profile via update UI
     * then switch ui
     */
    public final void exitBeta() {
        showProgressBar();
        // On success, the progress bar is hidden, the exit is reported to the analytics service,
        // and the app switches interface.
        UpdateUITask updateUITask = new UpdateUITask(new WebServiceSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String result) {
                hideProgressBar();
                Synora.getInstance().getAnalyticsService().exitBeta();
                Synora.getInstance().switchUI();
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int responseCode, ErrorVo errorVo) {
                // The shared error handler runs first. A snackbar follows only for errors marked
                // unhandled, using the server message when it is non-empty and the generic text
                // otherwise.
                ErrorHandler.handleErrorState(getActivity(), errorVo, null, null, null, "UpdateUITask");
                hideProgressBar();
                if (errorVo != null && errorVo.isUnHandledError()) {
                    if (!StringUtil.isEmpty(errorVo.getMessage())) {
                        Snackbar.make(settings_container, errorVo.getMessage(), Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(settings_container, getString(R.string.v2_something_went_wrong), Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        }, false);
        // The task runs asynchronously, so exitBeta returns right away while the progress bar
        // stays visible until a callback runs.
        updateUITask.execute();

    }

    /**
     * Opens the given page in the in-app web view. Learn, privacy policy and terms of service use
     * this variant.
     */
    public final void startWebViewActivity(String url) {
        startActivity(WebViewActivity.getCallingIntentForAction(getContext(), OpenBrowserAction.newInstanceForWebview(url, true)));
    }

    /**
     * Same as startWebViewActivity, but with an extra true argument to OpenBrowserAction. Team
     * support and data management use it.
     */
    public final void startWebViewActivityAutheticate(String url) {
        startActivity(WebViewActivity.getCallingIntentForAction(getContext(), OpenBrowserAction.newInstanceForWebview(url, true, true)));
    }

    public void startChannelsSettingsActivity(Auth auth) {
        Intent intent = new Intent(getContext(), AccountSettingsActivity.class);
        // The account travels under the key "auth", so Auth must be Serializable or Parcelable for
        // putExtra to accept it. The activity is started with request code 123.
        intent.putExtra("auth", auth);
        startActivityForResult(intent, 123);
    }

    public final void showProgressBar() {
        progressbar.setVisibility(View.VISIBLE);
    }

    public final void hideProgressBar() {
        // INVISIBLE rather than GONE keeps the bar's space, so the surrounding layout does not
        // shift when it toggles.
        progressbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every back press and does nothing else here.
        return true;
    }
}
