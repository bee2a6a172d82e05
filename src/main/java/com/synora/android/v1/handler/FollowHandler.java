/*
 * Handles the result of a follow request, delivered as a Message whose obj is an ActionHolder, and
 * acts only when its StatusVo carries an error code. On an error it first puts the item back at
 * the head of the holder's adapter. Then, if the fragment is an ExecutorServiceActivity whose
 * popup flag was clear, it picks one dialog, toast or reauthentication prompt by code. Finally,
 * for DailyLimitable fragments, it lowers the stored follow counter and refreshes the limit
 * display on the UI thread. The fragment, its activity, the screen name and the Action are fixed
 * at construction and shared by every message.
 */
package com.synora.android.v1.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.JuDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.synora.android.R;
import com.synora.android.shared.analytics.GATrackingCode;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.inAppBilling.PaymentActivityManager;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.v1.activity.ExecutorServiceActivity;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.DailyLimitType;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.holder.ActionHolder;
import com.synora.android.v1.popup.InfoPopupDialogFragment;
import com.synora.android.v1.popup.PopupDialogFragment;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.widget.CustomDialogFragment;

public class FollowHandler extends Handler {

    /**
     * Checked for null and removal before each UI step; it is public, so it can be replaced after
     * construction.
     */
    public Fragment fragment;
    public Action mAction;
    /**
     * Taken from the fragment once, in the constructor, so it is null if the fragment was not
     * attached at that moment.
     */
    public FragmentActivity fragmentActivity;
    public String mScreenName;

    public FollowHandler(Fragment fragment, String screenName, Action action) {
        // With no Looper argument the handler binds to the constructing thread's Looper, and
        // handleMessage runs there.
        super();
        this.fragment = fragment;
        this.fragmentActivity = fragment.getActivity();
        this.mScreenName = screenName;
        this.mAction = action;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message whose obj is not an ActionHolder throws ClassCastException here, and a null
        // statusVo fails on the next check.
        final ActionHolder holder = (ActionHolder) msg.obj;
        StatusVo status = holder.statusVo;
        String screenName = holder.screenName;

        // The error code is boxed: null means success, and then the method does nothing at all.
        if (status.getBuffrErrorCode() != null) {

            // Re-inserts holder.idVo at index 0 of the adapter, but only while the fragment is
            // visible and not being removed.
            if (fragment != null && fragment.isVisible() && !fragment.isRemoving())
                fragment.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        holder.arrayAdapter.insert(holder.idVo, 0);
                    }
                });

            // Show the limit popup if required.
            int errorCode = status.getBuffrErrorCode();
            if (fragment != null && !fragment.isRemoving()) {
                // getAndSet(true) returns the earlier value, so only an error that finds the flag
                // false shows anything, and it leaves the flag set so later errors show nothing
                // until it is cleared.
                if (fragment instanceof ExecutorServiceActivity && !((ExecutorServiceActivity) fragment).blockPopup().getAndSet(true)) {
                    // Daily follow limit reached
                    if (errorCode == 903) {
                        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                        Fragment mPopupDialog = fragmentManager.findFragmentByTag("limit_popup");
                        // A fragment already tagged limit_popup in the manager stops a second
                        // limit popup from being created.
                        if (mPopupDialog == null) {
                            PopupDialogFragment popupDialog = PopupDialogFragment.newInstance(holder.authUId, DailyLimitType.FOLLOW, mScreenName, mAction);
                            // Links the popup to this fragment as its target, with request code 0.
                            popupDialog.setTargetFragment(fragment, 0);
                            // Skips showing on a finishing activity, so no fragment transaction is
                            // committed to an activity that is going away.
                            if (!fragmentActivity.isFinishing())
                                popupDialog.show(fragmentManager, "limit_popup", true);

                        }
                    } else if (errorCode == 925) {
                        JuDialogFragment infoDialog;
                        // Prefers the server message when it is non-null and non-empty, otherwise
                        // it uses the bundled limit text.
                        if (status.getMessage() != null && status.getMessage().length() > 0)
                            infoDialog = InfoPopupDialogFragment.newInstance(R.string.INSTA_FOLLOW_LIMIT_TITLE, status.getMessage(), R.string.OK);
                        else
                            infoDialog = InfoPopupDialogFragment.newInstance(R.string.INSTA_FOLLOW_LIMIT_TITLE, fragmentActivity.getString(R.string.INSTA_FOLLOW_LIMIT_MESSAGE), R.string.OK);
                        if (!fragmentActivity.isFinishing())
                            infoDialog.show(fragmentActivity.getSupportFragmentManager(), "v1_info_popup", true);
                    } else if (errorCode == 931) {
                        // Codes 931 and 703 both lead to the same reauthentication dialog.
                        JUFUtil.showReAuthenticateDialog(fragmentActivity);
                    } else if (errorCode == 703) {
                        JUFUtil.showReAuthenticateDialog(fragmentActivity);
                    } else if (errorCode == 3333) {
                        // The toast goes through runOnUiThread, which runs at once if this handler
                        // is already on the main thread.
                        fragmentActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(fragmentActivity, fragmentActivity.getResources().
                                        getString(R.string.SHARED_NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (errorCode == 953 || errorCode == 954) {
                        // The text uses the holder's screen name, so alice gives "Unable to follow
                        // @alice", which also serves as the message when the server sends none;
                        // the analytics calls below use mScreenName instead.
                        String title = "Unable to follow @" + screenName;
                        String message = TextUtils.isEmpty(status.getMessage()) ?
                                "Unable to follow @" + screenName : status.getMessage();


                        // Captured by the anonymous listener below, so it must stay effectively
                        // final.
                        SubscriptionContext subscriptionContext = SubscriptionContext.newInstanceFromV1(DailyLimitType.FOLLOW, mAction);
                        CustomDialogFragment dialog = CustomDialogFragment.getInstance(title, message, fragmentActivity.getString(R.string.UPGRADE).toUpperCase(), null);
                        dialog.setListeners(new CustomDialogFragment.CustomDialogClickedListener() {
                            @Override
                            public void onPositiveButtonClicked(CustomDialogFragment dialog) {
                                dialog.dismiss();
                                // Dismisses the dialog, builds the payment intent from the same
                                // subscription context, logs the upgrade-screen event and then
                                // starts the activity.
                                Intent intent = PaymentActivityManager.getActivityIntent(fragmentActivity, subscriptionContext, false);
                                GATrackingCode.upgradeScreenShownFromLimitHit(mScreenName, 0);
                                fragmentActivity.startActivity(intent);
                            }

                            @Override
                            public void onNegativeButtonClicked(CustomDialogFragment dialog) {

                            }
                        });
                        // The popup-shown and gate-view events are logged only when the dialog is
                        // actually shown.
                        if (!fragmentActivity.isFinishing()) {
                            dialog.show(fragmentActivity.getSupportFragmentManager(), CustomDialogFragment.class.getName());
                            GATrackingCode.upgradePopupShownFromLimitHit(mScreenName, 0);
                            if (subscriptionContext != null) {
                                Synora.getInstance().getAnalyticsService().viewUpgradeGate(subscriptionContext);
                            }
                        }
                        // limitHit is still logged when the dialog was skipped because the
                        // activity was finishing.
                        if (subscriptionContext != null) {
                            Synora.getInstance().getAnalyticsService().limitHit(subscriptionContext);
                        }
                    } else {
                        // Any other code gets a generic dialog titled with oops_title that shows
                        // the server message as is; its OKAY button only dismisses.
                        CustomDialogFragment dialog = CustomDialogFragment.getInstance(fragmentActivity.getString(R.string.oops_title), status.getMessage(), fragmentActivity.getString(R.string.OKAY), null);
                        dialog.setListeners(new CustomDialogFragment.CustomDialogClickedListener() {
                            @Override
                            public void onPositiveButtonClicked(CustomDialogFragment dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClicked(CustomDialogFragment dialog) {

                            }
                        });
                        if (!fragmentActivity.isFinishing())
                            dialog.show(fragmentActivity.getSupportFragmentManager(), CustomDialogFragment.class.getName());

                    }
                }
            }

            // Sits outside the blockPopup check, so it runs for every error code whether or not a
            // popup was shown.
            if (fragment instanceof DailyLimitable) {
                final DailyLimitable dailyLimitable = (DailyLimitable) fragment;
                // Counters are kept per account in a map keyed by authUId; with no entry the
                // decrement is skipped, but the refresh still runs.
                DailyLimitVo dl = Synora.getInstance().dailyLimitVoMap.get(holder.authUId);
                if (dl != null) {
                    dl.decrementGetFollowCount();
                }
                if (fragment != null && fragment.isVisible() && !fragment.isRemoving())
                    fragment.getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // Checked again inside the Runnable, because the fragment can be
                            // hidden or removed between posting and running.
                            if (fragment != null && fragment.isVisible() && !fragment.isRemoving()) {
                                dailyLimitable.updateDailyLimitStatus();
                            }

                        }
                    });
            }
        }

    }
}
