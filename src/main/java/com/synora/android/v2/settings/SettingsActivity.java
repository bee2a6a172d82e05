/*
 * Presents the signed-in user's settings screen: a list of the user's auths, a header with the
 * plan name, a footer with the version text and an optional exit-beta button, plus buttons that
 * open other screens, web pages, dialogs or the store listing. The screen first draws from the
 * profile already held by UserProfileManager, then refetches it on every start and redraws the
 * list, header and footer from the result. Returning from an account's settings screen can remove
 * that account from the list and marks this screen's result as changed. Exiting beta runs a remote
 * task and, on success, asks the app to switch interfaces.
 */
package com.synora.android.v2.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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
import com.synora.android.shared.core.view.BaseActivity;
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
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.models.action.OpenBrowserAction;
import com.synora.android.v2.onboarding.view.OnboardingActivity;
import com.synora.android.v2.settings.AccountSettings.AccountSettingsActivity;
import com.synora.android.v2.settings.profile.ProfileActivity;

import timber.log.Timber;

/**
 * Screen controller that delegates the add-account flow to SettingsPresenter and receives
 * showAddAllAccountsDialog back through SettingsPresenter.View.
 */
public class SettingsActivity extends BaseActivity<SettingsPresenter> implements SettingsPresenter.View {

   @BindView(R.id.settings_recyclerView)
   public RecyclerView settingsRecyclerView;
   public SettingsAdapter settingsAdapter;

   @BindView(R.id.settings_container)
   public RelativeLayout settings_container;

   @BindView(R.id.progressbar)
   public ProgressBar progressbar;

   @BindView(R.id.plan_textview)
   public TextView planTextview;

   @BindView(R.id.exit_beta_btn)
   public TextView exitBetaBtn;

   @BindView(R.id.version_txtview)
   public TextView versionTxtview;

   /**
    * Holds the exit-beta dialog while it is on screen and stays null otherwise, so repeated clicks
    * never stack a second copy.
    */
   public MultipleButtonsDialogFragment exitBetaDialogFragment = null;

   @Override
   public SettingsPresenter createPresenter(final Bundle savedInstanceState) {
      return new SettingsPresenter();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Binding must happen before any of the init methods below, because all of them write to the
      // bound views.
      ButterKnife.bind(this);
      // The adapter has to exist before onStart runs, since loadSettings and onActivityResult call
      // update on it without checking for null.
      initRecyclerView();
      // Header and footer are first drawn from the profile already in memory, so the screen has
      // content before the refetch in onStart returns.
      initHeader(UserProfileManager.getInstance().getUserDetailVo());
      initFooter(UserProfileManager.getInstance().getUserDetailVo());
   }

   public final void initRecyclerView() {
      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      layoutManager.setOrientation(RecyclerView.VERTICAL);
      settingsRecyclerView.setLayoutManager(layoutManager);
      // The list does not dispatch nested scroll events to an enclosing scrolling parent.
      settingsRecyclerView.setNestedScrollingEnabled(false);
      // Starts with the settings auths from the in-memory profile; loadSettings later replaces
      // them with freshly fetched ones.
      settingsAdapter = new SettingsAdapter(this,
            UserProfileManager.getInstance().getUserDetailVo().getAuths().getV2SettingsAuths());
      settingsRecyclerView.setAdapter(settingsAdapter);
   }

   @Override
   public void onStart() {
      super.onStart();
      // Runs on every return to this screen, not just the first, so the list, plan and footer
      // reflect changes made in screens opened from here.
      loadSettings();
      Synora.getV2Tracker().trackPageView(
            "Settings"
      );
   }

   public final void initHeader(UserDetailVo userDetailVo) {
      String planName;
      // Free users get the localized "free" string; paid users see their upgrade type passed
      // through StringUtil.toCamelCase.
      if(userDetailVo.isFreeUser()) {
         planName = getString(R.string.free);
      } else {
         planName = StringUtil.toCamelCase(userDetailVo.getUpgradeType());
      }
      planTextview.setText(planName);
   }

   public final void initFooter(UserDetailVo userDetailVo) {
      // Admins get a longer format string that takes both the version name and a second number;
      // everyone else gets only the version name.
      if (userDetailVo.isAdmin()) {
         versionTxtview.setText(String.format(getString(R.string.version_admin_settings_activity), "4.17.0", 489));
      } else {
         versionTxtview.setText(String.format(getString(R.string.version_settings_activity), "4.17.0"));
      }
      // GONE rather than INVISIBLE, so the footer takes no space for the button when switching is
      // not allowed.
      if(userDetailVo.isSwitchAllowed()) {
         exitBetaBtn.setVisibility(View.VISIBLE);
      } else {
         exitBetaBtn.setVisibility(View.GONE);
      }
   }

   /**
    * Fetches the current user's profile and refreshes the settings list, header and footer.
    */
   public final void loadSettings() {
      showProgressBar();
      // MARKETING_PROFILE is passed as the extra parameter for this fetch; the callback runs once
      // with either the updated profile or an error.
      UserProfileManager.getInstance().fetchUserProfile(new UserProfileManager.ProfileUpdateCallback() {
         @Override
         public void onProfileUpdated(UserDetailVo userDetailVo) {
            // The list, header and footer are only replaced, and the progress bar only hidden,
            // when the profile carries at least one auth; otherwise the earlier content stays.
            if (userDetailVo.getAuths() != null && userDetailVo.getAuths().getAllAuths().size() > 0) {
               settingsAdapter.update(userDetailVo.getAuths().getV2SettingsAuths());
               initHeader(userDetailVo);
               initFooter(userDetailVo);
               hideProgressBar();
            }
         }

         @Override
         public void onProfileUpdateFailed(ErrorVo error) {
            ErrorHandler.handleErrorState(SettingsActivity.this, error, null, null, null, "UserProfileWebService");
            hideProgressBar();

            String defaultErrorMessage = getString(R.string.v2_something_went_wrong);
            // Falls back to the generic message when the server error has no text, so the snackbar
            // is never blank.
            String errorMessage = (!StringUtil.isEmpty(error.getMessage()) ? error.getMessage() : defaultErrorMessage);
            // The Retry action calls loadSettings again, which shows the progress bar and repeats
            // the whole fetch.
            Snackbar.make(settings_container, errorMessage, Snackbar.LENGTH_LONG)
                  .setAction(getString(R.string.v2_RETRY), view -> loadSettings())
                  .setActionTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.v2_grey200))
                  .show();
         }
      }, UserProfileManager.ExtraParam.MARKETING_PROFILE);
   }

   @OnClick(R.id.close_btn)
   public void onCloseButtonClicked() {
      finish();
   }

   @OnClick(R.id.add_channel_btn)
   public void showAddAccountDialog() {
      // When an auth group is selected, tapping add only shows an information dialog; the
      // presenter's add-account flow runs only when no group is selected or no groups are stored.
      if (JuPreferences.getSelectedAuthGroupId() != null && JuPreferences.getAuthGroups() != null) {
         String authGroupName = "";
         Boolean isAuthGroupOwner = false;

         // The loop does not stop at a match, so if two groups shared the selected id the last one
         // wins; with no match the owner flag stays false and the name stays empty.
         for (AuthGroup authGroup : JuPreferences.getAuthGroups()) {
            if (JuPreferences.getSelectedAuthGroupId().equals(authGroup.getAuthGroupId())) {
               isAuthGroupOwner = authGroup.getIsOwner();
               authGroupName = authGroup.getName();
            }
         }

         CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this);
         // Owners and non-owners get different title and message resources, both with the group
         // name substituted into the same placeholder.
         if (isAuthGroupOwner) {
            builder.setTitle(getString(R.string.ADD_ACCOUNT_MY_AUTH_GROUP_ALERT_TITLE));
            builder.setMessage(getString(R.string.ADD_ACCOUNT_MY_AUTH_GROUP_ALERT_MESSAGE).replace("{{auth_group_name}}", authGroupName));
         } else {
            builder.setTitle(getString(R.string.ADD_ACCOUNT_OTHERS_AUTH_GROUP_ALERT_TITLE));
            builder.setMessage(getString(R.string.ADD_ACCOUNT_OTHERS_AUTH_GROUP_ALERT_MESSAGE).replace("{{auth_group_name}}", authGroupName));
         }
         builder.addButton(
               getString(R.string.OK), -1,
               getResources().getColor(R.color.cfdialog_neutral_button_color), CFAlertDialog
                     .CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                  dialog.dismiss();
               });
         builder.create().show();
      } else {
         // The presenter is expected to call back into showAddAllAccountsDialog.
         getPresenter().addAccountButtonClicked();
      }
   }

   @Override
   public void showAddAllAccountsDialog(AddAccountPresenter.View.LaunchSource launchSource) {
      Timber.d("showAddAccountshowAddAllAccountsDialogDialog");
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      // Any dialog already shown under the same tag is removed first, so a second tap replaces it
      // instead of layering a duplicate.
      Fragment prev = getSupportFragmentManager().findFragmentByTag("add_account_dialog");
      if (prev != null) {
         ft.remove(prev);
      }
      // Adding the transaction to the back stack lets Back undo the show and bring back a removed
      // previous dialog.
      ft.addToBackStack(null);

      AddAccountDialogFragment.newInstance(launchSource, null, null, true, true).show(ft, "add_account_dialog");
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      // 124 from the account settings screen means an account was removed there
      if (requestCode == 123) {
         // 123 is the request code used by startChannelsSettingsActivity, so this branch only
         // reacts to results from that screen.
         if (resultCode == 124) {
            if (data != null) {
               // Marks this screen's own result as OK so whatever launched settings can tell an
               // account was removed here.
               setResult(RESULT_OK);
               String authUid = data.getStringExtra("authUid");
               if(settingsAdapter != null && !StringUtil.isEmpty(authUid)) {
                  settingsAdapter.removeAuthUid(authUid);
               }
            }
         }
      }
      // Runs for every result, whatever the request or result code, reloading the list from the
      // stored user detail.
      settingsAdapter.update(JuPreferences.getUserDetail().getAuths().getAllAuths());
   }

   @OnClick(R.id.my_profile_btn)
   public void startMyProfileActivity() {
      Intent intent = new Intent(this, ProfileActivity.class);
      startActivity(intent);
   }

   @OnClick(R.id.plan_btn)
   public void startUpgradeActivity() {
      SubscriptionContext subscriptionContext = SubscriptionContext.newInstanceManualUpgradeLaunched();

      // Without a store the payment screen is not opened, but the tracking call below still
      // records the screen as shown.
      if(StoreUtil.getStore() != null) {
         Intent intent = PaymentActivityManager.getActivityIntent(this, subscriptionContext, true);
         startActivity(intent);
         overridePendingTransition(R.anim.end_in, R.anim.start_out);
      }

      GATrackingCode.upgradeScreenShownFromSettings(1);
   }

   @OnClick(R.id.learn_btn)
   public void startLearnActivity() {
      startWebViewActivity("https://www.app.example/learning");
   }

   @OnClick(R.id.team_support_btn)
   public void startTeamSupportActivity() {
      startWebViewActivityAutheticate("https://web.app.example/team");
   }

   @OnClick(R.id.privacy_policy_btn)
   public void showPrivacyPolicy() {
      startWebViewActivity("https://www.app.example/privacy");
   }

   @OnClick(R.id.data_management_btn)
   public void showDataManagementPage() {
      startWebViewActivityAutheticate("https://www.app.example/data-management");
   }

   @OnClick(R.id.terms_of_service_btn)
   public void showTermsOfService() {
      startWebViewActivity("https://www.app.example/tos");
   }

   @OnClick(R.id.restart_onboarding_btn)
   public void restartOnboarding() {
      Intent intent = OnboardingActivity.getCallingIntent(this);
      startActivity(intent);
   }

   @OnClick(R.id.feedback_btn)
   public void startFeedBackActivity() {
      Intent intent = new Intent(SettingsActivity.this, SendFeedbackFragmentActivity.class);
      startActivity(intent);
   }

   @OnClick(R.id.exit_beta_btn)
   public void showExitBetaDialog() {
      // A non-null field means the dialog is already on screen, so the click is ignored.
      if(exitBetaDialogFragment == null) {
         exitBetaDialogFragment = MultipleButtonsDialogFragment.getInstance(getString(R.string.exit_beta_title),
               getString(R.string.exit_beta_content), getString(R.string.go_to_old_interface),
               getString(R.string.exit_beta_cancel),
               R.drawable.v2_dialog_button_red_solid_drawable,
               R.drawable.v2_dialog_button_red_hollow_drawable,
               ContextCompat.getColor(this, R.color.popup_dialog_red_button_hollow));

         exitBetaDialogFragment.setButtonClickListener(new MultipleButtonsDialogFragment.MultipleButtonsDialogClickedListener() {
            @Override
            public void onPositiveButtonClicked(MultipleButtonsDialogFragment dialogFragment) {
               // The server call starts before the dialog is dismissed; its result is shown
               // through this activity's progress bar and snackbar.
               exitBeta();
               Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_EXIT_BETA_CLICKED, null);
               dialogFragment.dismiss();
            }

            @Override
            public void onNegativeButtonClicked(MultipleButtonsDialogFragment dialogFragment) {
               dialogFragment.dismiss();
            }

            @Override
            public void onDialogDismiss(MultipleButtonsDialogFragment dialogFragment) {
               // Clearing the field on every dismissal lets the next click build a fresh dialog.
               exitBetaDialogFragment = null;
            }
         });
         // The activity's class name is used as the fragment tag.
         exitBetaDialogFragment.show(getSupportFragmentManager(), this.getClass().getName());
      }
   }

   @OnClick(R.id.rate_us_btn)
   public void rateUsButtonClicked() {
      HappinessFlowManager.getInstance().onRateUsClicked(Event.RATE_US_CLICKED.getEventName(), HappinessFlowManager.getInstance().getCurrentPoints(this));

      // Tries the market scheme first, which only resolves when a store app is installed.
      Intent goToAppOnPlaystoreIntent = getPlayStoreIntent("market://details?id=" + getApplicationContext().getPackageName());
      // No history, multiple task and new document flags start the store page as a separate
      // document that does not stay on this app's back stack.
      addIntentFlagsToAccountPlayStoreBackstack(goToAppOnPlaystoreIntent);
      try {
         startActivity(goToAppOnPlaystoreIntent);
      } catch (ActivityNotFoundException anfe) {
         // Fallback web address for devices where no activity handles the market scheme; it is
         // started without the extra flags.
         Intent goToAppOnBrowserIntent = getPlayStoreIntent("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
         startActivity(goToAppOnBrowserIntent);
      }
   }

   public final void addIntentFlagsToAccountPlayStoreBackstack(Intent intent) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
   }

   public final Intent getPlayStoreIntent(String url) {
      return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
   }

   /**
    * Builds the web view intent from a browser action with two arguments.
    */
   public final void startWebViewActivity(String url) {
      Intent intent = WebViewActivity.getCallingIntentForAction(SettingsActivity.this, OpenBrowserAction.newInstanceForWebview(url, true));
      startActivity(intent);
      overridePendingTransition(R.anim.end_in, R.anim.start_out);
   }

   /**
    * Same as startWebViewActivity except the browser action gets a third argument set to true.
    */
   public final void startWebViewActivityAutheticate(String url) {
      Intent intent= WebViewActivity.getCallingIntentForAction(SettingsActivity.this, OpenBrowserAction.newInstanceForWebview(url, true, true));
      startActivity(intent);
      overridePendingTransition(R.anim.end_in, R.anim.start_out);
   }

   public void startChannelsSettingsActivity(Auth auth) {
      Intent intent = new Intent(SettingsActivity.this, AccountSettingsActivity.class);
      intent.putExtra("auth", auth);
      // The auth goes in under the "auth" extra, and request code 123 is what onActivityResult
      // checks to detect an account removal.
      startActivityForResult(intent, 123);
      overridePendingTransition(R.anim.end_in, R.anim.start_out);
   }

   public final void exitBeta() {
      showProgressBar();
      // The trailing false is passed to UpdateUITask's constructor; execute starts the request and
      // one of the two listeners handles the outcome.
      new UpdateUITask(new WebServiceSuccessListener<String>() {
         @Override
         public void onSuccessfulResponse(String successVo) {
            hideProgressBar();
            Synora.getInstance().getAnalyticsService().exitBeta();
            // On success analytics are told about the exit before the app switches interface.
            Synora.getInstance().switchUI();
         }
      }, new WebServiceErrorListener() {
         @Override
         public void onErrorResponse(int statusCode, ErrorVo error) {
            ErrorHandler.handleErrorState(SettingsActivity.this, error, null, null, null, "UpdateUITask");
            hideProgressBar();
            // A snackbar appears only for errors marked unhandled, using the server message when
            // present and the generic text otherwise.
            if(error != null && error.isUnHandledError()) {
               if (!StringUtil.isEmpty(error.getMessage())) {
                  Snackbar.make(settings_container, error.getMessage(), Snackbar.LENGTH_LONG).show();
               } else {
                  Snackbar.make(settings_container, getString(R.string.v2_something_went_wrong), Snackbar.LENGTH_LONG).show();
               }
            }
         }
      }, false).execute();
   }

   public final void showProgressBar() {
      progressbar.setVisibility(View.VISIBLE);
   }

   public final void hideProgressBar() {
      // INVISIBLE keeps the bar's layout space, so content does not shift each time it toggles.
      progressbar.setVisibility(View.INVISIBLE);
   }

   @Override
   public void finish() {
      super.finish();
      // Runs after super.finish so the slide-to-bottom exit animation replaces the default one.
      overridePendingTransition(0, R.anim.slide_exit_to_bottom);
   }

   @Override
   public int getLayoutResourceId() {
      return R.layout.v2_settings_activity;
   }
}
