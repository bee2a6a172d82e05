/*
 * The three getErrorVo overloads turn a Volley error, a Retrofit response or an explicit code into
 * an ErrorVo. Each network overload falls back to an ErrorVo carrying the UNKNOWN message when
 * there is no body or the body cannot be parsed, so callers never receive null. handleErrorState
 * then dispatches on getBuffrErrorCode to the dialog helpers, startUpgradeActivity or a forced
 * logout, and marks the ErrorVo handled. Static flags on SingleButtonDialogFragment and
 * HybridDialogFragments are shared state: they are set when a dialog is requested and cleared in
 * that dialog's onDialogDismiss, so the same dialog is not stacked twice. handleAndShowErrorDialog
 * is a separate path that shows a generic alert, or a link alert when the error meta carries a
 * link.
 */
package com.synora.android.shared.network;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonSyntaxException;
import com.synora.android.R;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.addAccount.view.AddAccountDialogFragment;
import com.synora.android.shared.analytics.GATrackingCode;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.inAppBilling.PaymentActivityManager;
import com.synora.android.shared.inAppRating.model.Event;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.model.LogoutSource;
import com.synora.android.shared.store.StoreUtil;
import com.synora.android.shared.task.PromotionalTweetTask;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.newPopupDialogs.HybridDialogFragments;
import com.synora.android.shared.widget.newPopupDialogs.SingleButtonDialogFragment;
import com.synora.android.v2.bahubali.PaymentExperimentManager;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.models.action.OpenBrowserAction;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Turns network failures into ErrorVo objects and reacts to known error codes with dialogs, the
 * upgrade screen or logout. Every method is static and uses the Synora singleton for
 * strings, Gson and analytics.
 */
public class ErrorHandler {

    /**
     * A NoConnectionError short-circuits to the connectivity message with code 3333. Otherwise the
     * raw response bytes are decoded as UTF-8 and parsed by Gson into an ErrorVo. The url only
     * appears in log lines.
     */
    public static ErrorVo getErrorVo(VolleyError volleyError, String url) {
        if (volleyError instanceof NoConnectionError) {
            ErrorVo errorVo = new ErrorVo();
            errorVo.setMessage(Synora.getInstance().getString(R.string.connectivity_issues));
            // 3333: no internet connection
            errorVo.setBuffrErrorCode(3333);
            return errorVo;
        }
        ErrorVo errorVo = null;
        // With no networkResponse, as when no reply arrived, parsing is skipped and the UNKNOWN
        // fallback below applies.
        if (volleyError.networkResponse != null) {

            String response;
            try {
                if (volleyError.networkResponse.data != null) {
                    response = new String(volleyError.networkResponse.data, "UTF-8");
                    try {
                        errorVo = Synora.getInstance().getGsonInstance().fromJson(response, ErrorVo.class);
                    } catch (IllegalStateException ex) {
                        // Malformed JSON is logged, not rethrown. errorVo stays null and the
                        // fallback below takes over.
                        Timber.e(ex, "url: %s, response: %s", url, response);
                    } catch (JsonSyntaxException ex) {
                        Timber.e(ex, "url: %s, response: %s", url, response);
                    }
                }
            } catch (UnsupportedEncodingException ex) {
                Timber.e(ex, "url: %s", url);
            }
        }
        // This fallback guarantees a non-null result whose message is the UNKNOWN string. No error
        // code is set here.
        if (errorVo == null) {
            errorVo = new ErrorVo();
            errorVo.setMessage(Synora.getInstance().getString(R.string.UNKNOWN));

        }
        return errorVo;
    }

    /**
     * Retrofit counterpart of the Volley overload. A Response carries no error type to inspect, so
     * the caller signals lost connectivity through isNoInternet.
     */
    public static <E> ErrorVo getErrorVo(Response<E> response, boolean isNoInternet, String url) {
        if (isNoInternet) {
            ErrorVo errorVo = new ErrorVo();
            errorVo.setMessage(Synora.getInstance().getString(R.string.connectivity_issues));
            // 3333: no internet connection
            errorVo.setBuffrErrorCode(3333);
            return errorVo;
        }
        ErrorVo errorVo = null;
        if (response.errorBody() != null) {
            try {
                // Reading the error body with string() can throw IOException, which is caught
                // below together with the two parse errors.
                errorVo = Synora.getInstance().getGsonInstance().fromJson(response.errorBody().string(), ErrorVo.class);
            } catch (IllegalStateException ex) {
                Timber.e(ex, "url: %s, response: %s", url, response.errorBody());
            } catch (JsonSyntaxException ex) {
                Timber.e(ex, "url: %s, response: %s", url, response.errorBody());
            } catch (IOException ex) {
                Timber.e(ex, "url: %s, response: %s", url, response.errorBody());
            }
        }

        // This is the same non-null fallback as in the Volley overload.
        if (errorVo == null) {
            errorVo = new ErrorVo();
            errorVo.setMessage(Synora.getInstance().getString(R.string.UNKNOWN));
        }
        return errorVo;
    }

    /**
     * Builds an ErrorVo without network data. For example, getErrorVo(3333, text) carries the same
     * code as the no-connection branches above, so handleErrorState treats it the same way.
     */
    public static ErrorVo getErrorVo(int buffrErrorCode, String errorMessage) {
        ErrorVo errorVo = new ErrorVo();
        errorVo.setMessage(errorMessage);
        errorVo.setBuffrErrorCode(buffrErrorCode);
        return errorVo;
    }

    /**
     * The switch only runs when a non-empty authUid is given, while every check after it runs for
     * every call. One code can pass several checks: 908 is not in the switch but is in the upgrade
     * list. The bahubali step must stay last, because it only runs while no earlier branch has
     * called setIsErrorHandled(true).
     */
    public static void handleErrorState(
            final FragmentActivity activity, ErrorVo errorVo, String authUid,
            String screenName, SubscriptionContext subscriptionContext, String currentRequestTag) {
        final int errorCode = errorVo.getBuffrErrorCode();
        if (!StringUtil.isEmpty(authUid)) {
            switch (errorCode) {
                // Re-authentication required
                case 931:
                case 703:
                    // The flag is set to activity != null because handleReauthenticationError
                    // shows nothing for a null activity. The flag then stays false, so a later
                    // call can still show the dialog. Its onDialogDismiss clears the flag again.
                    if (!SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_931_703) {
                        handleReauthenticationError(activity, authUid, errorVo);
                        SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_931_703 = activity != null;
                    }
                    errorVo.setIsErrorHandled(true);
                    break;
                // Follow / unfollow limit reached
                case 903:
                case 904:
                    // subscriptionContext is optional in this method, and each use of it is
                    // null-checked.
                    if (subscriptionContext != null) {
                        subscriptionContext.setTweetToIncreaseLimitEnable(true);
                    }
                    if (!HybridDialogFragments.IS_ALREADY_SHOWN) {
                        handleTwitterUpgradeError(Synora.getInstance(), activity, errorVo, authUid, screenName, subscriptionContext);
                        // As with 931/703, the flag is only raised when an activity exists to show
                        // the dialog. HybridDialogFragments' onDialogDismiss lowers it again.
                        HybridDialogFragments.IS_ALREADY_SHOWN = activity != null;
                    }
                    errorVo.setIsErrorHandled(true);
                    if (subscriptionContext != null) {
                        Synora.getInstance().getAnalyticsService().limitHit(subscriptionContext);
                    }
                    break;
                // 925 and 926 show a plain info dialog with the server's message, guarded by their
                // own flag, which handleInfoError's onDialogDismiss resets.
                case 925:
                case 926:
                    if (!SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_925_926) {
                        handleInfoError(activity, errorVo);
                        SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_925_926 = true;
                    }
                    errorVo.setIsErrorHandled(true);
                    break;
            }
        }

        // Code 3333 from either getErrorVo overload lands here. Only a BaseActivity can show the
        // banner, so with any other activity, or with a null one, this branch leaves the error
        // unhandled.
        if (errorCode == 3333 &&
                !StringUtil.equalsIgnoreCase(currentRequestTag, "GetPrescriptionTask")) {
            // Not showing NO_INTERNET_CONNECTION error for prescription API call
            if (activity != null && activity instanceof BaseActivity) {
                ((BaseActivity) activity).showNoInternetError();
                errorVo.setIsErrorHandled(true);
            }
        } else if (errorCode == 601) {
            // Crowdfire access token expired
            if (!SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_601) {
                handleCrowdfireAccessTokenExpiredError(Synora.getInstance());
                SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_601 = true;
            }
            errorVo.setIsErrorHandled(true);
        }

        // Errors that require an upgrade
        if (errorCode == 906 ||
                errorCode == 912 ||
                errorCode == 953 ||
                errorCode == 954 ||
                errorCode == 908 ||
                errorCode == 91904 ||
                errorCode == 91902 ||
                errorCode == 91901 ||
                errorCode == 91905 ||
                errorCode == 985 ||
                errorCode == 91906 ||
                errorCode == 91913 ||
                errorCode == 91920 ||
                errorCode == 91924 ||
                errorCode == 10006 ||
                errorCode == 94039) {
            // setIsErrorHandled(true) runs whether or not handleUpgradeError opened anything. A
            // null activity makes it return at once.
            handleUpgradeError(activity, errorVo, screenName, subscriptionContext);
            errorVo.setIsErrorHandled(true);
            if (subscriptionContext != null) {
                Synora.getInstance().getAnalyticsService().limitHit(subscriptionContext);
            }
        }

        // Bahubali meta is only consulted for errors that nothing above handled, and never for
        // code 91926.
        if (errorVo.isUnHandledError() && errorVo.getMeta() != null && errorVo.getMeta().getBahubali() != null &&
                errorCode != 91926) {
            handleErrorMetaBahubali(activity, errorVo, subscriptionContext);
        }

        // Every call reports Event.ERROR, including calls for errors handled above.
        Synora.getInstance().getUserHappinessManager().engageWithoutUserInteraction(activity, Event.ERROR);
    }

    public static void handleErrorMetaBahubali(FragmentActivity activity, ErrorVo errorVo, final SubscriptionContext subscriptionContext) {
        // It fetches the bahubali status collection only when the activity is a BaseActivity.
        if (activity instanceof BaseActivity) {
            PaymentExperimentManager.getInstance().getBahubali2StatusCollection();
        }
    }


    public static void handleReauthenticationError(
            final FragmentActivity activity, String authUid, final ErrorVo errorVo) {
        // Without an activity there is nothing to attach a dialog to. The caller's flag logic
        // depends on this early return.
        if (activity == null) {
            return;
        }

        // Looks up the Auth for authUid among the signed-in user's auths. If it is not found, auth
        // is null, the button text stays null and clicking the button only dismisses the dialog.
        final Auth auth = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(authUid);
        String primaryButtonText = null;
        // Only the TWITTER and INSTAGRAM platforms get specific button text. Any other platform
        // leaves it null.
        if (auth != null && auth.getPlatform() == Platform.TWITTER) {
            primaryButtonText = activity.getString(R.string.tw_reauthenticate_dialog_button_text);
        } else if (auth != null && auth.getPlatform() == Platform.INSTAGRAM) {
            primaryButtonText = activity.getString(R.string.ig_reauthenticate_dialog_button_text);
        }

        SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance(
                activity.getString(R.string.oops_title),
                errorVo.getMessage(),
                primaryButtonText,
                R.drawable.v2_dialog_button_red_solid_drawable);

        singleButtonDialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
            @Override
            public void onButtonClicked(SingleButtonDialogFragment singleButtonDialogFragment) {
                // Reopens the add-account flow for the same platform and account so the user can
                // sign in again.
                if (auth != null) {
                    showAddAccountDialog(activity, auth);
                }
                singleButtonDialogFragment.dismiss();
            }

            @Override
            public void onDialogDismiss(SingleButtonDialogFragment singleButtonDialogFragment) {
                // Clearing the flag lets the next 931 or 703 error show this dialog again.
                SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_931_703 = false;
            }
        });
        singleButtonDialogFragment.show(activity.getSupportFragmentManager(), activity.getClass().getName());
    }


    /**
     * Offers two ways past a follow (903) or unfollow (904) limit: upgrading, or posting a
     * prefilled promotional tweet. Any other code leaves the dialog title null.
     */
    public static void handleTwitterUpgradeError(
            Synora buffrApplication,
            final FragmentActivity activity,
            ErrorVo errorVo,
            final String authUid,
            final String screenName, final SubscriptionContext subscriptionContext) {

        if (activity == null) {
            return;
        }
        String hybridDialogTitle = null;
        if (errorVo.getBuffrErrorCode() == 903) {
            hybridDialogTitle = activity.getString(R.string.follow_limit_reached_warning_title);
        } else if (errorVo.getBuffrErrorCode() == 904) {
            hybridDialogTitle = activity.getString(R.string.unfollow_limit_reached_warning_title);
        }

        HybridDialogFragments hybridDialogFragments = HybridDialogFragments.getInstance(
                hybridDialogTitle,
                activity.getString(R.string.upgrade_plan_to_continue_using),
                activity.getString(R.string.follow_limit_reached_warning_button_text),
                activity.getString(R.string.tweet_to_increase_limit),
                activity.getString(R.string.upgrade_tweet_prefilled));

        hybridDialogFragments.setButtonClickListener(new HybridDialogFragments.HybridDialogClickedListener() {
            @Override
            public void onTopActionButtonClicked(HybridDialogFragments hybridDialogFragments) {
                // Opens the payment screen with the default title and message, then closes this
                // dialog and records the screen the limit was hit on.
                startUpgradeActivity(activity, subscriptionContext);
                hybridDialogFragments.dismiss();
                GATrackingCode.upgradeScreenShownFromLimitHit(screenName, 1);
            }

            @Override
            public void onTweetButtonClicked(HybridDialogFragments hybridDialogFragments) {
                // An empty tweet shows a Snackbar and keeps the dialog open. Otherwise
                // PromotionalTweetTask posts the text for authUid, and its reply is shown as a
                // Toast on the activity.
                if (!StringUtil.isEmpty(hybridDialogFragments.getTweetText())) {
                    Synora.getInstance().getAnalyticsService().tweetToIncreaseLimit();
                    new PromotionalTweetTask(new WebServiceSuccessListener<String>() {

                        @Override
                        public void onSuccessfulResponse(String responseJson) {
                            // Only a "message" field in the reply is shown. A reply that is not
                            // valid JSON is ignored without any notice to the user.
                            try {
                                JSONObject jsonObject = new JSONObject(responseJson);
                                if (jsonObject.has("message")) {
                                    String msg = jsonObject.getString("message");
                                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception ex) {

                            }
                        }
                    }, new WebServiceErrorListener() {
                        @Override
                        public void onErrorResponse(int errorStatusCode, ErrorVo errorVo) {
                            // A null errorVo falls back to the generic "something went wrong"
                            // text.
                            Toast.makeText(activity, errorVo == null ? activity.getString(R.string.v2_something_went_wrong) : errorVo.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }, activity, hybridDialogFragments.getTweetText(), authUid).execute();
                    // The dialog closes right after execute() without waiting for the reply, so
                    // the later Toast appears over the activity itself.
                    hybridDialogFragments.dismiss();
                    GATrackingCode.tweetToUpgrade(screenName, 1);
                } else {
                    Snackbar.make(hybridDialogFragments.getMainView(), activity.getString(R.string.tweet_is_empty), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onDialogDismiss(HybridDialogFragments hybridDialogFragments) {
                // This resets the flag that handleErrorState raised before showing this dialog.
                HybridDialogFragments.IS_ALREADY_SHOWN = false;
            }
        });
        hybridDialogFragments.show(activity.getSupportFragmentManager(), activity.getClass().getName());
        GATrackingCode.upgradePopupShownFromLimitHit(screenName, 1);
        Synora.getInstance().getAnalyticsService().viewUpgradeGate(subscriptionContext);
    }


    /**
     * Passes errorVo on so that the payment screen can show the server's own title and message
     * instead of the defaults.
     */
    public static void handleUpgradeError(
            final FragmentActivity activity,
            ErrorVo errorVo,
            String screenName,
            SubscriptionContext subscriptionContext) {
        if (activity == null) {
            return;
        }
        startUpgradeActivity(activity, subscriptionContext, errorVo);
        GATrackingCode.upgradePopupShownFromLimitHit(screenName, 1);
        Synora.getInstance().getAnalyticsService().viewUpgradeGate(subscriptionContext);
    }

    public static void handleInfoError(
            final FragmentActivity activity,
            final ErrorVo errorVo) {
        // For a null activity nothing is shown, but handleErrorState has already set the 925/926
        // flag to true.
        if (activity == null) {
            return;
        }
        SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance(
                activity.getString(R.string.oops_title),
                errorVo.getMessage(),
                activity.getString(R.string.okay_button_text),
                R.drawable.v2_dialog_button_red_solid_drawable);

        singleButtonDialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
            @Override
            public void onButtonClicked(SingleButtonDialogFragment singleButtonDialogFragment) {
                singleButtonDialogFragment.dismiss();
            }

            @Override
            public void onDialogDismiss(SingleButtonDialogFragment singleButtonDialogFragment) {
                SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_925_926 = false;
            }
        });
        singleButtonDialogFragment.show(activity.getSupportFragmentManager(), activity.getClass().getName());
    }

    public static void handleCrowdfireAccessTokenExpiredError(Synora buffrApplication) {
        // This ends the session with SESSION_EXPIRED as the logout source, so no dialog is
        // involved.
        buffrApplication.forceLogout(LogoutSource.SESSION_EXPIRED);
    }


    public static void startUpgradeActivity(Activity callingActivity, SubscriptionContext subscriptionContext) {
        // Passing a null errorVo makes the payment screen use the default title and message.
        startUpgradeActivity(callingActivity, subscriptionContext, null);
    }

    public static void startUpgradeActivity(Activity callingActivity, SubscriptionContext subscriptionContext, ErrorVo errorVo) {
        // The payment screen opens only when StoreUtil.getStore() returns a store; otherwise the
        // call does nothing. Title and message fall back field by field. For example, an errorVo
        // with message "Limit reached" and no title gives the title "Upgrade Required" and the
        // message "Limit reached".
        if (StoreUtil.getStore() != null) {
            HashMap<String, String> paymentData = new HashMap<>();
            String title = "Upgrade Required";
            String message = "Please Upgrade";
            if (errorVo != null) {
                title = errorVo.getTitle() != null ? errorVo.getTitle() : title;
                message = errorVo.getMessage() != null ? errorVo.getMessage() : message;
            }
            paymentData.put("title", title);
            paymentData.put("message", message);

            callingActivity.startActivity(
                    PaymentActivityManager.getActivityIntentWithCampaignError(
                            callingActivity,
                            subscriptionContext,
                            false,
                            paymentData
                    )
            );
            // Called right after startActivity so that the slide animation applies to this
            // transition.
            callingActivity.overridePendingTransition(R.anim.end_in, R.anim.start_out);
        }
    }

    /**
     * auth must be non-null, since its platform and uid are read at once. The dialog is launched
     * as a reauthentication for that account.
     */
    public static void showAddAccountDialog(FragmentActivity activity, Auth auth) {
        AddAccountDialogFragment addAccountDialogFragment = AddAccountDialogFragment.newInstance(
                true,
                auth.getPlatform(),
                auth.getAuthUid(),
                AddAccountPresenter.View.LaunchSource.V2_REAUTHENTICATION,
                null,
                null,
                true,
                true
        );
        addAccountDialogFragment.show(activity.getSupportFragmentManager(), AddAccountDialogFragment.class.getName());
    }

    public static void handleAndShowErrorDialog(final Activity activity, @Nullable ErrorVo errorVo) {
        // A null errorVo is allowed and leads to the generic dialog with the fallback title. The
        // handled flag is only written when errorVo exists.
        if (errorVo != null && errorVo.getMeta() != null && errorVo.getMeta().getLink() != null) {
            boolean isHandled = handleErrorMetaLink(activity, errorVo);
            errorVo.setIsErrorHandled(isHandled);
        } else {
            final boolean isHandled = showInfoErrorDialog(activity, errorVo);
            if (errorVo != null)
                errorVo.setIsErrorHandled(isHandled);
        }
    }

    public static boolean handleErrorMetaLink(Activity activity, ErrorVo errorVo) {
        // Rechecks the link so the method also works when called directly. It returns false
        // without showing anything when there is no link.
        if (errorVo.getMeta() != null && errorVo.getMeta().getLink() != null) {
            CFAlertDialog.Builder builder = new CFAlertDialog.Builder(activity)
                    .setTitle(errorVo.getTitle())
                    .setMessage(errorVo.getMessage())
                    .setTextGravity(Gravity.LEFT)
                    .addButton(errorVo.getMeta().getLink().getCaption(), ContextCompat.getColor(activity, R.color.bright_berry), ContextCompat.getColor(activity, R.color.white_95), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.CENTER,
                            (dialog, which) -> openLinkInWebView(activity, errorVo.getMeta().getLink().getUrl()))
                    .addButton(activity.getString(R.string.GOT_IT), ContextCompat.getColor(activity, R.color.white_95), ContextCompat.getColor(activity, R.color.bright_berry), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> dialog.dismiss()
                    );
            builder.create().show();
            return true;
        }
        return false;
    }

    public static boolean showInfoErrorDialog(Activity activity, @Nullable ErrorVo errorVo) {

        // When there is no title, SOMETHING_WENT_WRONG_PLEASE_TRY_AGAIN is used. The message can
        // be null, which gives a title-only dialog.
        String title = (errorVo != null && errorVo.getTitle() != null) ? errorVo.getTitle() : activity.getString(R.string.SOMETHING_WENT_WRONG_PLEASE_TRY_AGAIN);

        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(errorVo != null ? errorVo.getMessage() : null)
                .setCancelable(true)
                .setTextGravity(Gravity.LEFT)
                .addButton(activity.getString(R.string.okay_button_text), ContextCompat.getColor(activity, R.color.white), ContextCompat.getColor(activity, R.color.red), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> dialog.dismiss()
                );
        builder.create().show();
        // Always reports the error as handled once the dialog is shown.
        return true;
    }

    public static void openLinkInWebView(Activity activity, String linkUrl) {
        // The link opens inside the app's WebViewActivity through an OpenBrowserAction built for a
        // webview.
        activity.startActivity(WebViewActivity.getCallingIntentForAction(activity, OpenBrowserAction.newInstanceForWebview(linkUrl, true)));
    }
}
