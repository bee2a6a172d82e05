/*
 * Turns Volley failures into ErrorVo objects and reacts to the app-specific error code each one
 * carries. getErrorVo builds the ErrorVo from the failure. handleErrorState reads its code and
 * sends it to one of the handle*Error methods, which show a dialog, start the upgrade screen, show
 * a no-internet message or force a logout. Static flags on SingleButtonDialogFragment and
 * HybridDialogFragments stop the same kind of dialog being stacked while one is already up; each
 * dialog's onDialogDismiss clears its flag. Every handled path marks the ErrorVo as handled
 * through setIsErrorHandled(true).
 */
package com.synora.android.network;

import android.content.Intent;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.synora.android.R;
import com.synora.android.shared.analytics.GATrackingCode;
import com.synora.android.analytics.SubscriptionContext;
import com.synora.android.shared.billing.googleplay.activity.UpgradeActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.LogoutSource;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.shared.addAccount.listener.AddAccountListener;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.addAccount.view.AddAccountDialogFragment;
import com.synora.android.shared.store.Store;
import com.synora.android.shared.store.StoreUtil;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.task.PromotionalTweetTask;
import com.synora.android.widget.BaseActivity;
import com.synora.android.shared.widget.newPopupDialogs.HybridDialogFragments;
import com.synora.android.widget.newPopupDialogs.SingleButtonDialogFragment;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Holds only static members and keeps no state of its own; the duplicate-dialog flags live on the
 * dialog classes.
 */
public class ErrorHandler {

    private static String TAG = "ErrorHandler";

    /*error code*/
    private static final int BUFFR_ERROR_CODE_FOR_RECONNECT = 931;
    /**
     * The reconnect codes (931 above and 703) both lead to the reauthentication dialog in
     * handleReauthenticationError.
     */
    private static final int BUFFR_ERROR_CODE_FOR_RECONNECT_1 = 703;
    /**
     * 903 and 904 share the hybrid upgrade/tweet dialog, but each picks a different first line of
     * text in handleTwitterUpgradeError.
     */
    private static final int BUFFR_ERROR_CODE_FOR_SHOW_TWITTER_UPGRADE_DIALOG = 903;
    private static final int BUFFR_ERROR_CODE_FOR_SHOW_TWITTER_UPGRADE_DIALOG_1 = 904;
    /**
     * All four of these codes (906, 912, 953, 954) lead to the same upgrade dialog in
     * handleUpgradeError.
     */
    private static final int BUFFR_ERROR_CODE_FOR_SHOW_UPGRADE_DIALOG = 906;
    private static final int BUFFR_ERROR_CODE_FOR_SHOW_UPGRADE_DIALOG_1 = 912;
    private static final int BUFFR_ERROR_CODE_FOR_SHOW_UPGRADE_DIALOG_2 = 953;
    private static final int BUFFR_ERROR_CODE_FOR_SHOW_UPGRADE_DIALOG_3 = 954;
    /**
     * 925 and 926 show a dialog with just an OK button, using the server's message.
     */
    private static final int BUFFR_ERROR_CODE_FOR_SHOW_INFO_DIALOG = 925;
    private static final int BUFFR_ERROR_CODE_FOR_SHOW_INFO_DIALOG_1 = 926;
    /**
     * Unlike the codes above, this one is acted on even when no authUid is given, because
     * handleErrorState checks it outside the authUid block.
     */
    private static final int CROWDFIRE_ERROR_CODE_FOR_ACCESS_TOKEN_EXPIRED = 601;

    /**
     * Never returns null: a connection failure, an unreadable body, a body that cannot be parsed
     * and a missing response all end in a new ErrorVo, so callers can read getMessage() without a
     * null check.
     */
    public static ErrorVo getErrorVo(VolleyError error) {
        ErrorVo errorVo = null;
        // Checked first because a connection failure has no response body; code 3333 marks it so
        // handleErrorState can show the no-internet message.
        if (error instanceof NoConnectionError) {
            errorVo = new ErrorVo();
            errorVo.setMessage(Synora.getInstance().getString(R.string.error_internet_message));
            errorVo.setBuffrErrorCode(3333);
        } else {
            // Only a Volley error that carries both a network response and a body is parsed; any
            // other kind falls through to the generic message below.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                String errorStr = null;
                try {
                    // The raw response bytes are decoded as UTF-8 before Gson parses them as JSON.
                    errorStr = new String(error.networkResponse.data, "UTF-8");
                    try {
                        // A body that is not JSON or does not fit ErrorVo throws one of the two
                        // exceptions below; the body text is logged and the exception reported to
                        // Crashlytics, and errorVo stays null so the fallback applies.
                        errorVo = new Gson().fromJson(errorStr, ErrorVo.class);
                    } catch (IllegalStateException e) {
                        if(errorStr != null) {
                            Log.e(TAG, errorStr);
                            Crashlytics.log(errorStr);
                        }
                        Crashlytics.logException(e);
                    } catch (JsonSyntaxException e) {
                        if(errorStr != null) {
                            Log.e(TAG, errorStr);
                            Crashlytics.log(errorStr);
                        }
                        Crashlytics.logException(e);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Also catches the case where Gson returns null, for example an empty body. The
            // fallback only sets the generic message, so its error code is ErrorVo's default and
            // matches none of the codes in handleErrorState.
            if (errorVo == null) {
                errorVo = new ErrorVo();
                errorVo.setMessage(Synora.getInstance().getString(R.string.global_error_message));
            }
        }
        return errorVo;
    }

    /**
     * Each branch sets its "shown" flag only after its handler runs, so one handler call is made
     * per open dialog. callerTag is compared only for the no-connection code.
     */
    public static void handleErrorState(final FragmentActivity activity, ErrorVo errorVo, String authUid, final String screenName, final SubscriptionContext subscriptionContext, String callerTag) {
        // -1 stands for "no ErrorVo", which matches no branch below, so a null errorVo is never
        // dereferenced.
        int errorCode = -1;
        if (errorVo != null) {
            errorCode = errorVo.getBuffrErrorCode();
        }
        // The account-related codes are acted on only when an authUid is given; the no-connection
        // and session-expiry checks further down run either way.
        if(!StringUtil.isEmpty(authUid)) {
            if (errorCode == BUFFR_ERROR_CODE_FOR_RECONNECT || errorCode == BUFFR_ERROR_CODE_FOR_RECONNECT_1) {
                // The flag becomes true only when an activity exists, because the handler shows
                // nothing without one; a later call that has an activity can then still show the
                // dialog.
                if (!SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_931_703) {
                    handleReauthenticationError(Synora.getInstance(), activity, authUid, errorVo);
                    SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_931_703 = activity != null;
                }
                // Marked handled even when the dialog was skipped because one is already showing.
                errorVo.setIsErrorHandled(true);
            } else if (errorCode == BUFFR_ERROR_CODE_FOR_SHOW_TWITTER_UPGRADE_DIALOG || errorCode == BUFFR_ERROR_CODE_FOR_SHOW_TWITTER_UPGRADE_DIALOG_1) {
                if(!HybridDialogFragments.IS_ALREADY_SHOWN) {
                    handleTwitterUpgradeError(Synora.getInstance(), activity, errorVo, authUid, screenName, subscriptionContext);
                    HybridDialogFragments.IS_ALREADY_SHOWN = activity != null;
                }
                errorVo.setIsErrorHandled(true);
                // A limit-hit analytics event is recorded for each 903/904 error that carries a
                // subscription context, even when the dialog was not shown again.
                if (subscriptionContext != null) {
                    Synora.getInstance().getAnalyticsService().limitHit(subscriptionContext);
                }
            } else if (errorCode == BUFFR_ERROR_CODE_FOR_SHOW_UPGRADE_DIALOG || errorCode == BUFFR_ERROR_CODE_FOR_SHOW_UPGRADE_DIALOG_1 || errorCode == BUFFR_ERROR_CODE_FOR_SHOW_UPGRADE_DIALOG_2
                    || errorCode == BUFFR_ERROR_CODE_FOR_SHOW_UPGRADE_DIALOG_3) {
                if(!SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_906_912_953_954) {
                    handleUpgradeError(activity, errorVo, screenName, subscriptionContext);
                    SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_906_912_953_954 = activity != null;
                }
                errorVo.setIsErrorHandled(true);
                if (subscriptionContext != null) {
                    Synora.getInstance().getAnalyticsService().limitHit(subscriptionContext);
                }
            } else if (errorCode == BUFFR_ERROR_CODE_FOR_SHOW_INFO_DIALOG || errorCode == BUFFR_ERROR_CODE_FOR_SHOW_INFO_DIALOG_1) {
                if(!SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_925_926) {
                    handleInfoError(activity, errorVo);
                    // Here the flag is set to true whether or not an activity was given.
                    SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_925_926 = true;
                }
                errorVo.setIsErrorHandled(true);
            }
        }
        // For example, code 3333 with callerTag "GetPrescriptionTask" (in any letter case) skips
        // the no-internet UI entirely. If the activity is not a BaseActivity, nothing is shown and
        // the error is left unhandled.
        if(errorCode == 3333 && !callerTag.equalsIgnoreCase("GetPrescriptionTask")) {
            if(activity != null && activity instanceof BaseActivity) {
                ((BaseActivity) activity).showNoInternetError();
                errorVo.setIsErrorHandled(true);
            }
        } else if(errorCode == CROWDFIRE_ERROR_CODE_FOR_ACCESS_TOKEN_EXPIRED) {
            if(!SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_601) {
                handleCrowdfireAccessTokenExpiredError(Synora.getInstance(), activity);
                SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_601 = true;
            }
            errorVo.setIsErrorHandled(true);
        }
    }

    /**
     * Looks up the account for authUid in the user profile to pick the button label. Only
     * Platform.TWITTER and Platform.INSTAGRAM get a specific label; any other platform, or an
     * account that is not found, passes a null label.
     */
    public static void handleReauthenticationError(final Synora application, final FragmentActivity activity, final String authUid, ErrorVo errorVo) {
        if(activity != null) {
            final Auth auth = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(authUid);
            String buttonText = null;
            if (auth != null && auth.getPlatform() == Platform.TWITTER) {
                buttonText = activity.getString(R.string.reauthentication_popup_twitter_button_text);
            } else if (auth != null && auth.getPlatform() == Platform.INSTAGRAM) {
                buttonText = activity.getString(R.string.reauthentication_popup_instagram_button_text);
            }
            // The dialog body is the server's error message, so it changes with each error.
            SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance(activity.getString(R.string.single_button_dialog_default_title), errorVo.getMessage(), buttonText, R.drawable.reconnection_popup_image);
            singleButtonDialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
                @Override
                public void onButtonClicked(SingleButtonDialogFragment singleButtonDialogFragment) {
                    // The button opens the add-account flow for the same account so the user can
                    // reconnect it.
                    ErrorHandler.showAddAccountDialog(activity, auth);
                    singleButtonDialogFragment.dismiss();
                }

                @Override
                public void onDialogDismiss(SingleButtonDialogFragment singleButtonDialogFragment) {
                    // Clearing the flag on dismiss lets a later 931/703 error show the dialog
                    // again.
                    SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_931_703 = false;
                }
            });
            // The tag passed to show() is the activity's class name.
            singleButtonDialogFragment.show(activity.getSupportFragmentManager(), activity.getClass().getName());
        }
    }


    /**
     * The first line of text is chosen by code: 903 and 904 each have their own string, and any
     * other code leaves it null.
     */
    public static void handleTwitterUpgradeError(Synora application, final FragmentActivity activity, ErrorVo errorVo, final String authUid, final String screenName, final SubscriptionContext subscriptionContext) {
        if(activity != null) {
            String typeLimitMessage = null;
            if (errorVo.getBuffrErrorCode() == BUFFR_ERROR_CODE_FOR_SHOW_TWITTER_UPGRADE_DIALOG) {
                typeLimitMessage = activity.getString(R.string.hybrid_popup_text_part1_since_twitter_limit);
            } else if (errorVo.getBuffrErrorCode() == BUFFR_ERROR_CODE_FOR_SHOW_TWITTER_UPGRADE_DIALOG_1) {
                typeLimitMessage = activity.getString(R.string.hybrid_popup_text_part1_prime_twitter_limit);
            }
            // The dialog has an upgrade button on top and a tweet button whose default promotional
            // text the user can edit.
            final HybridDialogFragments hybridDialogFragments = HybridDialogFragments.getInstance(typeLimitMessage, activity.getString(R.string.hybrid_popup_text_part2_generic), activity.getString(R.string.hybrid_popup_top_button), activity.getString(R.string.hybrid_popup_tweet_button_default_text), activity.getString(R.string.hybrid_popup_promotional_tweet_text));
            hybridDialogFragments.setButtonClickListener(new HybridDialogFragments.HybridDialogClickedListener() {
                @Override
                public void onTopActionButtonClicked(HybridDialogFragments dialogFragments) {
                    // The upgrade screen is started before this dialog is dismissed.
                    startUpgradeActivity(activity, subscriptionContext);
                    dialogFragments.dismiss();
                    GATrackingCode.upgradeScreenShownFromLimitHit(screenName, 1);
                }

                @Override
                public void onTweetButtonClicked(final HybridDialogFragments dialogFragments) {
                    // The tweet is posted with the user's edited text from the account named by
                    // authUid. The dialog is dismissed at once, without waiting for the task; its
                    // outcome is shown later as a Toast on the captured activity.
                    if(!StringUtil.isEmpty(dialogFragments.getTweetText())) {
                        new PromotionalTweetTask(new VolleyOnSuccessListener<String>() {
                            @Override
                            public void onSuccessfulResponse(String response) {
                                // A Toast appears only if the response is JSON with a "message"
                                // key; a response that is not JSON is ignored without any
                                // feedback.
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if(jsonObject.has("message")) {
                                        Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }, new VolleyOnErrorListener() {
                            @Override
                            public void onErrorResponse(int responseCode, ErrorVo errorVo) {
                                // Falls back to a fixed string when the task gives no ErrorVo;
                                // otherwise the server's message is shown.
                                String message = "";
                                if(errorVo == null) {
                                    message = activity.getString(R.string.promotional_tweet_error_message);
                                } else {
                                    message = errorVo.getMessage();
                                }
                                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            }
                        }, activity, dialogFragments.getTweetText(), authUid).execute();
                        dialogFragments.dismiss();
                        GATrackingCode.tweetToUpgrade(screenName, 1);
                    } else {
                        // With empty tweet text the dialog stays open and a Snackbar on the
                        // dialog's own view asks for text.
                        Snackbar.make(dialogFragments.getMainView(), activity.getString(R.string.hybrid_popup_tweet_button_error_text), Snackbar.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onDialogDismiss(HybridDialogFragments dialogFragments) {
                    // Clearing the flag lets a later 903/904 error show this dialog again.
                    HybridDialogFragments.IS_ALREADY_SHOWN = false;
                }
            });
            hybridDialogFragments.show(activity.getSupportFragmentManager(), activity.getClass().getName());
            // The popup-shown events are recorded right after show() is called, not when the user
            // acts on the dialog.
            GATrackingCode.upgradePopupShownFromLimitHit(screenName, 1);
            if(subscriptionContext != null) {
                Synora.getInstance().getAnalyticsService().viewUpgradeGate(subscriptionContext);
            }
        }
    }

    /**
     * Same dialog layout as the reauthentication dialog but with the upgrade image, and its one
     * button opens the upgrade screen.
     */
    public static void handleUpgradeError(final FragmentActivity activity, ErrorVo errorVo, final String screenName, final SubscriptionContext subscriptionContext) {
        if(activity != null) {
            SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance(activity.getString(R.string.single_button_dialog_default_title), errorVo.getMessage(), activity.getString(R.string.upgrade_now_button_caps), R.drawable.upgrade_popup_image);
            singleButtonDialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
                @Override
                public void onButtonClicked(SingleButtonDialogFragment singleButtonDialogFragment) {
                    startUpgradeActivity(activity, subscriptionContext);
                    singleButtonDialogFragment.dismiss();
                    GATrackingCode.upgradeScreenShownFromLimitHit(screenName, 1);
                }

                @Override
                public void onDialogDismiss(SingleButtonDialogFragment singleButtonDialogFragment) {
                    // Clears the shared flag for codes 906, 912, 953 and 954 so any of the four
                    // can show the dialog again.
                    SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_906_912_953_954 = false;
                }
            });
            singleButtonDialogFragment.show(activity.getSupportFragmentManager(), activity.getClass().getName());
            GATrackingCode.upgradePopupShownFromLimitHit(screenName, 1);
            if(subscriptionContext != null) {
                Synora.getInstance().getAnalyticsService().viewUpgradeGate(subscriptionContext);
            }
        }
    }

    /**
     * A dialog whose only button closes it; nothing else happens.
     */
    public static void handleInfoError(FragmentActivity activity, ErrorVo errorVo) {
        if(activity != null) {
            SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance(activity.getString(R.string.single_button_dialog_default_title), errorVo.getMessage(), activity.getString(R.string.ok_button_caps), R.drawable.reconnection_popup_image);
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
    }

    /**
     * Not guarded by any "shown" flag, so each call with an activity shows a new dialog. The
     * premium-features message is passed as the title and the body is null.
     */
    public static void showHideFeatureDialog(int featureType, final FragmentActivity activity, final String screenName, final SubscriptionContext subscriptionContext) {
        if(activity != null) {
            String message = activity.getString(R.string.upgrade_popup_message_for_premium_features);
            SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance(message, null, activity.getString(R.string.hybrid_popup_top_button), R.drawable.upgrade_popup_image);
            singleButtonDialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
                @Override
                public void onButtonClicked(SingleButtonDialogFragment singleButtonDialogFragment) {
                    // Here the dialog is dismissed before the upgrade screen starts, which is the
                    // reverse of the order used in the limit-hit dialogs.
                    singleButtonDialogFragment.dismiss();
                    startUpgradeActivity(activity, subscriptionContext);
                    GATrackingCode.upgradeScreenShownFromHideButton(screenName, 1);
                }

                @Override
                public void onDialogDismiss(SingleButtonDialogFragment singleButtonDialogFragment) {

                }
            });
            singleButtonDialogFragment.show(activity.getSupportFragmentManager(), activity.getClass().getName());
            GATrackingCode.upgradePopupShownFromHideButton(screenName, 1);
            // subscriptionContext is passed straight to viewUpgradeGate here, with no null check.
            Synora.getInstance().getAnalyticsService().viewUpgradeGate(subscriptionContext);
        }
    }

    /**
     * The activity argument is not used; the logout goes through the application object with
     * SESSION_EXPIRED as its source.
     */
    public static void handleCrowdfireAccessTokenExpiredError(Synora application, FragmentActivity activity) {
        application.forceLogout(LogoutSource.SESSION_EXPIRED);
    }

    /**
     * Does nothing when StoreUtil.getStore() returns null, so the upgrade button then has no
     * visible effect.
     */
    public static void startUpgradeActivity(FragmentActivity activity, SubscriptionContext subscriptionContext) {
        Store store = StoreUtil.getStore();
        if(store != null) {
            Intent upgradeIntent = new Intent(activity, UpgradeActivity.class);
            // The flag tells UpgradeActivity it was not opened from settings, and the subscription
            // context is passed on for its analytics.
            upgradeIntent.putExtra("is_opened_from_settings", false);
            upgradeIntent.putExtra("subscription_context", subscriptionContext);
            activity.startActivity(upgradeIntent);
            // The upgrade screen slides in from the bottom while the current screen stays in
            // place.
            activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.nothing);
        }
    }

    public static void showAddAccountDialog(final FragmentActivity activity, final Auth auth) {
        // Opens the add-account dialog for the given account's platform and authUid, with the
        // reauthentication launch source.
        AddAccountDialogFragment addAccountDialog = AddAccountDialogFragment.newInstance(true, auth.getPlatform(), auth.getAuthUid(), AddAccountPresenter.View.LaunchSource.V2_REAUTHENTICATION, null, null, true, true);
        // The success and error callbacks are empty, so this class does nothing when the
        // reconnection finishes.
        addAccountDialog.addAccountListener = new AddAccountListener() {
            @Override
            public void onAddAccountSuccess(Platform platform) {

            }

            @Override
            public void onAddAccountError(com.synora.android.shared.model.ErrorVo errorResponse) {

            }
        };
        addAccountDialog.show(activity.getSupportFragmentManager(), AddAccountDialogFragment.class.getName());
    }
}
