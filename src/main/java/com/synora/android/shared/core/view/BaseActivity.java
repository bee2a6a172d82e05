/*
 * Base activity that carries out presenter-driven actions: it opens screens, adds fragments and
 * shows dialogs, and feeds the results of screens started for a result back to the presenter.
 * saveActionContext stores an ActionContext under a request code, and onActivityResult removes it
 * and sends it to the handler for that code (145, 152, 154 or 158), which reports success, failure
 * or cancel to the presenter. The map is written to the saved-state bundle in onSaveInstanceState
 * and read back by initActionContextMap, so pending contexts survive recreation. isStateSaved
 * tells callers whether fragment transactions are still allowed, and a flag keeps the no-internet
 * dialog from being shown twice at once.
 */
package com.synora.android.shared.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.synora.android.R;
import com.synora.android.firebot.model.ActionContext;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.shared.activity.OAuthWebViewActivity;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.deeplinking.DeepLinkingActivity;
import com.synora.android.shared.inAppBilling.PaymentActivityManager;
import com.synora.android.shared.inAppRating.model.Event;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.presenter.BaseAppLauncherPresenter;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.tailoredPosts.model.TailoredPost;
import com.synora.android.shared.publish.tailoredPosts.view.TailoredPostsPreviewActivity;
import com.synora.android.shared.publish.timeline.presenter.PostToFacebookPresenter;
import com.synora.android.shared.publish.timeline.presenter.PostToInstagramPresenter;
import com.synora.android.shared.publish.timeline.presenter.PostToThreadsPresenter;
import com.synora.android.shared.publish.timeline.presenter.PostToTiktokPresenter;
import com.synora.android.shared.publish.timeline.view.activity.PostToFacebookActivity;
import com.synora.android.shared.publish.timeline.view.activity.PostToInstagramActivity;
import com.synora.android.shared.publish.timeline.view.activity.PostToThreadsActivity;
import com.synora.android.shared.publish.timeline.view.activity.PostToTiktokActivity;
import com.synora.android.shared.store.StoreUtil;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.shared.widget.newPopupDialogs.SingleButtonDialogFragment;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v2.NavBarHome.presenter.NavBarHomePresenter;
import com.synora.android.v2.NavBarHome.view.AdvanceAnalyticsActivity;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.firebot.view.NotificationsActivity;
import com.synora.android.v2.models.ViralVideo;
import com.synora.android.v2.models.action.AuthenticationAction;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.v2.models.action.OpenAdvanceAnalyticsAction;
import com.synora.android.v2.models.action.OpenBrowserAction;
import com.synora.android.v2.models.action.OpenIntroPopupAction;
import com.synora.android.v2.models.action.OpenPaymentUpgradeScreenAction;
import com.synora.android.v2.models.action.OpenPostForApprovalFlow;
import com.synora.android.v2.myprofile.MyProfileActivity;
import com.synora.android.v2.newsletter.model.EmailData;
import com.synora.android.v2.newsletter.view.activity.EmailPreviewActivity;
import com.synora.android.v2.newsletter.view.fragment.NewsletterContactSelectionFragment;
import com.synora.android.v2.newsletter.view.fragment.NewsletterSettingsFragment;
import com.synora.android.v2.newsletter.view.fragment.SubscriberMailingListFragment;
import com.synora.android.v2.newsletter.view.fragment.UnsubscriberMailingListFragment;
import com.synora.android.v2.powerFeatures.view.PowerFeaturesFragment;
import com.synora.android.v2.prescriptionsActivity.activity.PrescriptionsActivity;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase;
import com.synora.android.v2.widget.bahubali2UpgradeDialog.IntroPopupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public abstract class BaseActivity<P extends BaseActivityPresenter> extends MvpActivity<P>
    implements BasePresenter.View, ActionCallbacks {

  /**
   * Request code to the ActionContext that started a screen for a result; never null after
   * onCreate, because initActionContextMap assigns either the restored map or a new empty one.
   */
  public HashMap<Integer, ActionContext> requestCodeToActionContextMap;
  /**
   * Last loader dialog built by showFullScreenProgressbar; the reference is kept after dismiss, so
   * hideFullScreenProgressbar only has to check it for null.
   */
  public AlertDialog fullScreenProgressLoaderDialog;
  /**
   * True from onSaveInstanceState until the next onCreate or onStart; the fragment library throws
   * when a transaction is committed after state is saved, which is why
   * isFragmentTransactionAllowed reads this.
   */
  public boolean isStateSaved;
  /**
   * Set when the no-internet dialog is shown and cleared by its button or dismiss callback, so
   * repeated connectivity errors produce at most one dialog.
   */
  public boolean isSingleButtonNoInternetDialogShowing = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    isStateSaved = false;
    // Must run before any saveActionContext or onActivityResult call; restoring from
    // savedInstanceState keeps the contexts of results that were still pending when the activity
    // was recreated.
    initActionContextMap(savedInstanceState);
    // When the launching intent came from a notification, it carries that notification's id and
    // launch source: the notification is removed and the launch is reported to analytics.
    cancelSourceNotificationIfVisible();
    trackAnalyticsIfOpenedFromNotification();
  }

  // Helper functions to start notification center
  @Override
  public void openNotificationCenter() {
    startActivity(NotificationsActivity.getCallingIntent(this));
    overridePendingTransition(R.anim.slide_enter_end, R.anim.slide_exit_start);
  }

  public final void cancelSourceNotificationIfVisible() {
    // -1 means the intent has no id extra, so other launches skip cancelling; an extra of 42 would
    // cancel notification 42.
    int notificationId = getIntent().getIntExtra("notification_id", -1);
    if (notificationId != -1) {
      NotificationManager notificationManager =
          (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
      notificationManager.cancel(notificationId);
    }
  }

  public final void trackAnalyticsIfOpenedFromNotification() {
    if (getIntent().hasExtra("notification_app_launch_source")) {
      // Reports a launch of type NOTIFICATION, using the current user's details and the source
      // string from the intent.
      Synora.getInstance()
          .getAnalyticsService()
          .appLaunch(
              UserProfileManager.getInstance().getUserDetailVo(),
              BaseAppLauncherPresenter.LaunchType.NOTIFICATION,
              getIntent().getStringExtra("notification_app_launch_source"));
    }
  }

  public void checkInstagramRemovalPopupExists() {
    UserDetailVo userDetailVo = UserProfileManager.getInstance().getUserDetailVo();
    if (userDetailVo != null && userDetailVo.getInstagramLoginSunsetMessage() != null) {
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    // Cleared again on start so that fragment transactions are allowed once the activity is
    // visible after a stop in which state was saved.
    isStateSaved = false;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    isStateSaved = true;
    // The map is copied into a new HashMap and stored as a Serializable under the same key that
    // initActionContextMap reads; the flag is set first, before the framework saves the rest of
    // the state.
    outState.putSerializable(
        "actionContextData", new HashMap<>(requestCodeToActionContextMap));
    super.onSaveInstanceState(outState);
  }

  /*
  * Shows the no internet dialog unless it is already showing.
  * Returns true if the dialog was shown, false otherwise.
  * */
  public boolean showNoInternetError() {
    // Returns false without showing anything while an earlier dialog is still up.
    if (!isSingleButtonNoInternetDialogShowing) {
      SingleButtonDialogFragment singleButtonDialogFragment =
          SingleButtonDialogFragment.getInstance(
              getString(R.string.oops_title),
              getString(R.string.connectivity_issues),
              getString(R.string.okay_button_text),
              R.drawable.v2_dialog_button_red_solid_drawable);
      singleButtonDialogFragment.setButtonClickListener(
          new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
            @Override
            public void onButtonClicked(SingleButtonDialogFragment singleButtonDialogFragment) {
              singleButtonDialogFragment.dismiss();
              // Both callbacks clear the flag, so the next connectivity error can show the dialog
              // again whether the user pressed the button or dismissed it.
              isSingleButtonNoInternetDialogShowing = false;
            }

            @Override
            public void onDialogDismiss(SingleButtonDialogFragment singleButtonDialogFragment) {
              isSingleButtonNoInternetDialogShowing = false;
            }
          });
      singleButtonDialogFragment.show(getSupportFragmentManager(), getClass().getName());
      // The flag is set right after show, and the dialog is tagged with the concrete activity's
      // class name.
      isSingleButtonNoInternetDialogShowing = true;
      return true;
    } else {
      return false;
    }
  }

  public boolean isFragmentTransactionAllowed() {
    return !isFinishing() && !this.isStateSaved;
  }

  @Override
  public void onBackPressed() {
    PowerFeaturesFragment powerFeaturesFragment = null;

    // The power features fragment is only looked up when the back stack has entries, because
    // openPowerFeaturesSection always adds it with addToBackStack under the same tag.
    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      powerFeaturesFragment =
          (PowerFeaturesFragment)
              getSupportFragmentManager().findFragmentByTag("power_feature_fragment");
    }
    // The fragment handles the press first; when it returns true the press is consumed, otherwise,
    // or when no such fragment exists, default back handling pops the back stack or finishes.
    if (!(powerFeaturesFragment != null && powerFeaturesFragment.onBackPressed())) {
      super.onBackPressed();
    }
  }

  /*
   *  Initializing the map from request code to action context, or reading from savedInstanceState
   *  Map is useful in starting an activity for result
   */
  public final void initActionContextMap(Bundle savedInstanceState) {
    // Restores the map only when the bundle holds the key; a first launch or a bundle without it
    // gets a fresh empty map.
    if (savedInstanceState != null
        && savedInstanceState.containsKey("actionContextData")) {
      requestCodeToActionContextMap =
          (HashMap<Integer, ActionContext>)
              savedInstanceState.getSerializable("actionContextData");
    } else {
      requestCodeToActionContextMap = new HashMap<>();
    }
  }

  /*
   *  Saves the request code corresponding to the action context in the map
   */
  @Override
  public void saveActionContext(ActionContext actionContext, int requestCode) {
    // A second save under the same request code replaces the earlier context.
    requestCodeToActionContextMap.put(requestCode, actionContext);
  }

  /*
   *  Handles the incoming result and removes the corresponding action context from the map
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Removing the entry means each context is handed out once; null means nothing was saved for
    // this code, which is logged, and the handler still receives the null.
    ActionContext actionContext = requestCodeToActionContextMap.remove(requestCode);
    if (actionContext == null) {
      Timber.e(new IllegalStateException("Action context lost, requestCode:" + requestCode));
    }
    // 152 comes from openOAuthWebView, 145 from the publish composer and tailored preview, 154
    // from the payment screen and 158 from email preview; any other code, such as 162 or 175,
    // falls to default and nothing more happens here.
    switch (requestCode) {
      case 152:
        handleAddAccountActivityResult(resultCode, intent, actionContext);
        break;
      case 145:
        handlePublishActivityResult(resultCode, actionContext);
        break;
      case 154:
        handleUpgradeActivityResult(resultCode, actionContext);
        break;
      case 158:
        handleEmailPublishCompleted(resultCode, actionContext);
        break;
      default:
        break;
    }
  }

  public final void handlePublishActivityResult(int resultCode, ActionContext actionContext) {
    if (resultCode == Activity.RESULT_OK) {
      // Success also records a SCHEDULE_POST engagement event; any result code other than
      // RESULT_OK counts as a cancel.
      getPresenter().onPublishCompleted(actionContext);
      Synora.getInstance().getUserHappinessManager().engage(this, Event.SCHEDULE_POST);
    } else {
      getPresenter().onPublishCanceled(actionContext);
    }
  }

  public final void handleAddAccountActivityResult(
      int resultCode, Intent intent, ActionContext actionContext) {
    // 1028 is OAuth success, 1029 failure and RESULT_CANCELED a cancel; other codes are ignored.
    switch (resultCode) {
      case 1028:
        getPresenter().onOAuthCompleted(actionContext);
        Synora.getInstance().getUserHappinessManager().engage(this, Event.ADD_ACCOUNT);
        break;
      case 1029:
        // Failure reads the title and message from the result extras and the error code from the
        // data URI's code query parameter: a URI ending in ?code=401 yields onOAuthFailed(401,
        // title, message). The intent needs extras and data, and the code must parse as an
        // integer.
        String errorMessage = intent.getExtras().getString("message");
        String errorTitle = intent.getExtras().getString("title");
        String errorCode =
            intent.getData().getQueryParameter("code");
        getPresenter().onOAuthFailed(Integer.parseInt(errorCode), errorTitle, errorMessage);
        break;
      case Activity.RESULT_CANCELED:
        getPresenter().onOAuthCanceled();
        break;
      default:
        break;
    }
  }

  public final void handleUpgradeActivityResult(int resultCode, ActionContext actionContext) {
    // Only RESULT_OK reaches the presenter; RESULT_CANCELED falls through to default and, like any
    // other code, does nothing.
    switch (resultCode) {
      case Activity.RESULT_OK:
        getPresenter().onUpgradeSuccess(actionContext);
        break;
      case Activity.RESULT_CANCELED:
        // pass
      default:
        break;
    }
  }

  public final void handleEmailPublishCompleted(int resultCode, ActionContext actionContext) {
    // Any result other than RESULT_OK is reported as a canceled email publish.
    if (resultCode == Activity.RESULT_OK) getPresenter().onEmailPublishCompleted(actionContext);
    else getPresenter().onEmailPublishCanceled(actionContext);
  }

  /*
   *  Open a web view to open a url defined in the action
   */
  @Override
  public void openWebView(OpenBrowserAction openBrowserAction) {
    startActivity(WebViewActivity.getCallingIntentForAction(this, openBrowserAction));
  }

  // No-op by default
  @Override
  public void openQuickReportsWebView(
      final String url) {}

  /*
   *  Opens a system supported browser to open a url
   */
  @Override
  public void openSystemBrowser(String url) {
    // The url is handed to whatever installed app handles ACTION_VIEW for it, not to an in-app web
    // view.
    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    startActivity(i);
  }

  @Override
  public void openPrescriptions(String schemaUrl) {

    // PrescriptionsActivity receives the schema url and the Prescription flow type as extras.
    Intent intent = new Intent(this, PrescriptionsActivity.class);
    intent.putExtra("PrescriptionSchemaURL", schemaUrl);
    intent.putExtra(
        "flowType", PrescriptionBase.FlowType.Prescription);
    startActivity(intent);
  }

  public final void openHomeActivityWithMessage(String message) {
    Intent intent =
        NavBarHomeActivity.getCallingIntent(
            this,
            NavBarHomePresenter.View.LaunchSource.NOTIFICATION,
            NavBarHomePresenter.View.Screen.MY_CONTENT);
    // NEW_TASK with CLEAR_TASK removes the current task's activities, so home becomes the only
    // screen; the toast is shown afterwards.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }

  /*
   *  Opens my profile screen
   */
  @Override
  public void openMyProfileScreen(String platform, MyProfileLaunchSource myProfileLaunchSource) {
    Intent myProfileIntent =
        MyProfileActivity.getCallingIntentConnectNewPlatform(
            this, myProfileLaunchSource, platform);
    startActivity(myProfileIntent);
    overridePendingTransition(R.anim.end_in, R.anim.start_out);
  }

  @Override
  public void showIntroPopup(
      ActionContext introPopupAction, OpenIntroPopupAction.IntroPopupData data) {
    // The listener wraps this activity, and dismissal goes to onIntroPopupDismissed, an empty hook
    // that subclasses can override.
    Dialog dialog = new IntroPopupDialog(this, data, new IntroPopupListener(this));
    dialog.setOnDismissListener((dialogInterface) -> onIntroPopupDismissed());
    dialog.show();
  }

  public void onIntroPopupDismissed() {}

  /*
   *  Opens my profile screen
   */
  @Override
  public void openMyProfileScreen(MyProfileLaunchSource myProfileLaunchSource) {
    final Intent myProfileIntent =
            MyProfileActivity.getCallingIntentPlatformPicker(this, myProfileLaunchSource);
    startActivity(myProfileIntent);
    overridePendingTransition(R.anim.slide_enter_from_bottom, R.anim.fade_out);
  }

  /*
   *  Opens a payment screen by passing the subscription context
   */
  @Override
  public void openPaymentScreen(ActionContext actionContext, Map<String, String> additionalParams) {
    // The subscription context comes from the action when it is an OpenPaymentUpgradeScreenAction
    // with a non-null context; otherwise it is built from additionalParams, so a null
    // actionContext gives SubscriptionContext.newInstance(additionalParams).
    final SubscriptionContext subscriptionContext =
            actionContext != null
                    && actionContext.getAction() instanceof OpenPaymentUpgradeScreenAction
                    && ((OpenPaymentUpgradeScreenAction) actionContext.getAction()).getSubscriptionContext()
                    != null
                    ? ((OpenPaymentUpgradeScreenAction) actionContext.getAction()).getSubscriptionContext()
                    : SubscriptionContext.newInstance(additionalParams);

    // The payment screen is opened only when StoreUtil reports a store; otherwise the call does
    // nothing.
    if (StoreUtil.getStore() != null) {

      // The campaign variant is chosen whenever the action is an upgrade action, even if its
      // subscription context was null, in which case the context built from additionalParams goes
      // with the campaign.
      final Intent paymentIntent =
              actionContext != null
                      && actionContext.getAction() instanceof OpenPaymentUpgradeScreenAction
                      ? PaymentActivityManager.getActivityIntentWithCampaign(
                      this,
                      subscriptionContext,
                      false,
                      ((OpenPaymentUpgradeScreenAction) actionContext.getAction()).getCampaign())
                      : PaymentActivityManager.getActivityIntent(this, subscriptionContext, false);
      // Request code 154 brings the result back through handleUpgradeActivityResult.
      startActivityForResult(paymentIntent, 154);
      overridePendingTransition(R.anim.end_in, R.anim.start_out);
    }
  }

  @Override
  public void openPowerFeaturesSection(Platform platform) {
    PowerFeaturesFragment powerFeaturesFragment = PowerFeaturesFragment.newInstance(platform);
    // The fragment is added over parent_container with tag and back stack name
    // "power_feature_fragment", which onBackPressed uses to find it; the same animations also play
    // when it is popped.
    getSupportFragmentManager()
        .beginTransaction()
        .setCustomAnimations(
            R.anim.power_feature_enter,
            R.anim.power_feature_exit,
            R.anim.power_feature_enter,
            R.anim.power_feature_exit)
        .add(
            R.id.parent_container,
            powerFeaturesFragment,
            "power_feature_fragment")
        .addToBackStack("power_feature_fragment")
        .commit();
  }

  /*
  *  Opens thread composer to publish a post
  * */
  @Override
  public void openPublishCompose(
      ActionContext actionContext, PublishPost publishPost, Map<String, Object> analyticsProperties) {
    // The analytics properties are forwarded only when present. Otherwise the composer is
    // opened with the post alone.
    final Intent publishIntent =
        analyticsProperties != null
            ? ThreadComposeActivity.getCallingIntent(this, publishPost, analyticsProperties)
            : ThreadComposeActivity.getCallingIntent(this, publishPost);
    // Request code 145 sends the outcome to handlePublishActivityResult.
    startActivityForResult(publishIntent, 145);
  }

  /*
  *  Opens tailored post screen
  * */
  @Override
  public void openTailoredPost(
      ActionContext actionContext,
      TailoredPost tailoredPost,
      List<HashMap<String, Object>> sourceMeta,
      Map<String, Object> analyticsProperties) {
    final Intent tailoredPreviewIntent =
        TailoredPostsPreviewActivity.getCallingIntentForFirebot(
            this, tailoredPost, sourceMeta, analyticsProperties);
    // Uses 145 as well, so a tailored post shares the publish completed/canceled handling.
    startActivityForResult(
        tailoredPreviewIntent, 145);
  }

  /*
  *  Toggles Bahubali user to V1
  * */
  @Override
  public void switchToV1() {
    final Intent HomeIntent = new Intent(this, HomeActivity.class);
    // Clears the current task so the V1 home screen becomes the only activity.
    HomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(HomeIntent);
  }

  @Override
  public void handleSwitchUiError(int statusCode, ErrorVo errorVo) {
    // Generic error handling always runs first; a toast follows only for unhandled errors, showing
    // the server message when it is not empty and the UNKNOWN_ERROR string otherwise.
    ErrorHandler.handleErrorState(this, errorVo, null, null, null, "UpdateUITask");
    if (errorVo != null && errorVo.isUnHandledError()) {
      if (!StringUtil.isEmpty(errorVo.getMessage())) {
        Toast.makeText(this, errorVo.getMessage(), Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(this, getString(R.string.UNKNOWN_ERROR), Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public void openOAuthWebView(
      ActionContext actionContext,
      final AuthenticationAction authenticationAction,
      final MyProfileLaunchSource myProfileLaunchSource,
      String addAccountUrl) {
    // Started with request code 152 so that onActivityResult routes the outcome to
    // handleAddAccountActivityResult.
    startActivityForResult(
        OAuthWebViewActivity.getAddAccountIntent(
            this,
            authenticationAction,
            myProfileLaunchSource,
            addAccountUrl,
            0),
        152);
    overridePendingTransition(R.anim.end_in, R.anim.start_out);
  }

  @Override
  public void showFullScreenProgressbar() {
    // A new dialog is built only when none exists or the last one is not showing, so repeated
    // calls never stack loaders; a dismissed dialog is replaced, not reused.
    if (fullScreenProgressLoaderDialog == null
        || !fullScreenProgressLoaderDialog.isShowing()) {
      fullScreenProgressLoaderDialog =
          new AlertDialog.Builder(this, R.style.prescription_fullscreen_progress_dialog_style)
              .setView(R.layout.v2_prescription_full_screen_progress_layout)
              .create();
      fullScreenProgressLoaderDialog.show();
    }
  }

  @Override
  public void hideFullScreenProgressbar() {
    if (fullScreenProgressLoaderDialog != null) {
      fullScreenProgressLoaderDialog.dismiss();
    }
  }

  @Override
  public void showNoInternetToast() {
    Toast.makeText(
            this, getString(R.string.SHARED_NO_INTERNET_CONNECTION), Toast.LENGTH_LONG)
        .show();
  }

  @Override
  public void openDeepLink(Uri deepLinkUri) {
    startActivity(DeepLinkingActivity.getCallingIntent(this, deepLinkUri));
  }

  @Override
  public void openNewsletterContactsPicker(String authUid) {
    // Each newsletter fragment is added over parent_container, using its simple class name as both
    // tag and back stack name, so a back press removes it.
    final Fragment f = NewsletterContactSelectionFragment.newInstance(authUid);
    getSupportFragmentManager()
        .beginTransaction()
        .add(R.id.parent_container, f, NewsletterContactSelectionFragment.class.getSimpleName())
        .addToBackStack(NewsletterContactSelectionFragment.class.getSimpleName())
        .commit();
  }

  @Override
  public void openNewsletterSettings() {
    final Fragment f = NewsletterSettingsFragment.newInstance();
    getSupportFragmentManager()
        .beginTransaction()
        .add(R.id.parent_container, f, NewsletterSettingsFragment.class.getSimpleName())
        .addToBackStack(NewsletterSettingsFragment.class.getSimpleName())
        .commit();
  }

  @Override
  public void openNewsletterSubscribers(String listId) {
    final Fragment f = SubscriberMailingListFragment.newInstance(listId);
    getSupportFragmentManager()
        .beginTransaction()
        .add(R.id.parent_container, f, SubscriberMailingListFragment.class.getSimpleName())
        .addToBackStack(SubscriberMailingListFragment.class.getSimpleName())
        .commit();
  }

  @Override
  public void openNewsletterUnsubscribers(String listId) {
    final Fragment f = UnsubscriberMailingListFragment.newInstance(listId);
    getSupportFragmentManager()
        .beginTransaction()
        .add(R.id.parent_container, f, UnsubscriberMailingListFragment.class.getSimpleName())
        .addToBackStack(UnsubscriberMailingListFragment.class.getSimpleName())
        .commit();
  }

  @Override
  public void openEmailPreview(EmailData emailData) {
    final Intent newsletterEmailPreviewIntent = EmailPreviewActivity.getCallingIntent(this, emailData);
    // Request code 158 routes the outcome to handleEmailPublishCompleted.
    startActivityForResult(
        newsletterEmailPreviewIntent, 158);
    overridePendingTransition(R.anim.end_in, R.anim.start_out);
  }

  @Override
  public void showPublishPostShareSheet(
      ActionContext actionContext, String platform, String authUid, String publishPostUid, String source) {

    // When authUid is not among the user's connected auths, the user is sent home with a
    // platform-not-found toast. Otherwise the source string must name a constant of the matching
    // platform's Source enum, since valueOf is used, and platforms other than the four listed open
    // nothing.
    if (UserProfileManager.getInstance()
            .getUserDetailVo()
            .getAuths()
            .getAuthVo(authUid)
        == null) {
      openHomeActivityWithMessage(getString(R.string.platform_not_found));
    } else {
      Platform cplatform = Platform.fromString(platform);
      Intent i = null;
      switch (cplatform) {
        case INSTAGRAM:
          i =
              PostToInstagramActivity.getCallingIntent(
                  this,
                  publishPostUid,
                  authUid,
                  PostToInstagramPresenter.Source.valueOf(source));
          startActivity(i);
          break;
        case FACEBOOK_GROUP:
          i =
              PostToFacebookActivity.getCallingIntent(
                  this,
                  publishPostUid,
                  authUid,
                  PostToFacebookPresenter.Source.valueOf(source));
          startActivity(i);
          break;
        case TIKTOK:
          i =
              PostToTiktokActivity.getCallingIntent(
                  this,
                  publishPostUid,
                  authUid,
                  PostToTiktokPresenter.Source.valueOf(source));
          startActivity(i);
          break;
        case THREADS:
          i =
              PostToThreadsActivity.getCallingIntent(
                  this,
                  publishPostUid,
                  authUid,
                  PostToThreadsPresenter.Source.valueOf(source));
          startActivity(i);
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void openViralVideo(ActionContext actionContext, ViralVideo viralVideo) {
    Intent i =
        NavBarHomeActivity.getCallingIntent(
            this,
            NavBarHomePresenter.View.LaunchSource.NOTIFICATION,
            NavBarHomePresenter.View.Screen.STATISTICS);
    // The viral video travels as an extra on a home intent that opens the STATISTICS screen.
    i.putExtra("notification_viral_video", viralVideo);
    startActivity(i);
  }

  @Override
  public void openAdvanveAnalytics(OpenAdvanceAnalyticsAction.AdvancedAnalytics advancedAnalytics) {
    Intent i;
    if (UserProfileManager.getInstance().getUserDetailVo() != null) {
      UserDetailVo userDetailVo = UserProfileManager.getInstance().getUserDetailVo();
      userDetailVo.getAuths();
    }
    // "Yes" is passed both to the intent factory and as the fromNotification extra, and the screen
    // is started with request code 175.
    i = AdvanceAnalyticsActivity.getCallingIntent(this, advancedAnalytics, "Yes");
    i.putExtra("advancedAnalytics", advancedAnalytics);
    i.putExtra("fromNotification", "Yes");

    startActivityForResult(i, 175);
  }

  /**
   * Routes an {@link OpenPostForApprovalFlow.PostApproval} to the compose activity based on
   * the action type. {@link BaseAction.Type#OPEN_PUBLISH_POST_FOR_APPROVAL} → APPROVE_OR_REJECT compose flow.
   * {@link BaseAction.Type#OPEN_APPROVED_PUBLISH_POST} → NON_EDITABLE compose flow.
   */
  @Override
  public void openPostApprovalFlow(OpenPostForApprovalFlow.PostApproval postApproval, BaseAction.Type actionType) {
    // Both branches limit the post to the single auth uid from the approval and differ only in
    // compose type; any other action type does nothing. The intent gets ACTION_MAIN with the
    // launcher category and request code 162.
    if (actionType == BaseAction.Type.OPEN_PUBLISH_POST_FOR_APPROVAL) {
      Log.d("Approval notification","Open post for approval");
      PublishPost publishPost = postApproval.getPost();
      List<String> myAuthUids = new ArrayList<>();
      myAuthUids.add(postApproval.getAuthUid());
      publishPost.setAuthUids(myAuthUids);
      publishPost.setComposeType(PublishPost.ComposeType.APPROVE_OR_REJECT);
      Intent i = ThreadComposeActivity.getCallingIntent(this, publishPost);
      i.addCategory(Intent.CATEGORY_LAUNCHER);
      i.setAction(Intent.ACTION_MAIN);
      startActivityForResult(i, 162);
    } else if (actionType == BaseAction.Type.OPEN_APPROVED_PUBLISH_POST) {
      Log.d("Approval notification","Open approved post");
      PublishPost publishPost = postApproval.getPost();
      List<String> myAuthUids = new ArrayList<>();
      myAuthUids.add(postApproval.getAuthUid());
      publishPost.setAuthUids(myAuthUids);
      publishPost.setComposeType(PublishPost.ComposeType.NON_EDITABLE);
      Intent i = ThreadComposeActivity.getCallingIntent(this, publishPost);
      i.addCategory(Intent.CATEGORY_LAUNCHER);
      i.setAction(Intent.ACTION_MAIN);
      startActivityForResult(i, 162);
    }
  }

  @Override
  public void showError(ErrorVo errorVo, SubscriptionContext subscriptionContext) {
    // Delegates to ErrorHandler, tagged with the concrete activity's simple class name.
    ErrorHandler.handleErrorState(this, errorVo, null, null, null, this.getClass().getSimpleName());
  }
}
