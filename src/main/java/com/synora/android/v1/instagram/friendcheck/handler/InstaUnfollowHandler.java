/*
 * Takes the result of an unfollow request from the message queue, like the follow handler but with
 * codes 904 and 926 and the unfollow limit texts. On either limit code it first puts the row's
 * value object back at index 0 of the adapter. Then, if the fragment is not being removed and the
 * shared blockPopup flag was still false, it shows either the daily-limit popup or an info dialog.
 * Finally it clears the row's progress state and refreshes the adapter for every result.
 */
package com.synora.android.v1.instagram.friendcheck.handler;

import android.os.Handler;
import android.os.Message;

import androidx.core.app.JuDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.synora.android.R;
import com.synora.android.v1.activity.ExecutorServiceActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.DailyLimitType;
import com.synora.android.v1.holder.ActionHolder;
import com.synora.android.v1.instagram.enums.InstagramRelation;
import com.synora.android.v1.instagram.friendcheck.vo.InstaFriendCheckVo;
import com.synora.android.v1.popup.InfoPopupDialogFragment;
import com.synora.android.v1.popup.PopupDialogFragment;
import com.synora.android.v1.vo.StatusVo;

public class InstaUnfollowHandler extends Handler {

    public String mScreenName;
    public Action mAction;
    public Fragment fragment;
    public UpdateActivity updateActivity;

    public FragmentActivity fragmentActivity;

    /**
     * The same UpdateActivity is cast to a Fragment and its getJuActivity result to a
     * FragmentActivity, so a caller that fails either cast throws here.
     */
    public InstaUnfollowHandler(UpdateActivity updateActivity, String screenName, Action action) {
        super();
        this.updateActivity = updateActivity;
        this.mScreenName = screenName;
        this.fragment = (Fragment) updateActivity;
        this.fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
        this.mAction = action;
    }

    @Override
    public void handleMessage(Message msg) {

        final ActionHolder aHolder = (ActionHolder) msg.obj;

        StatusVo statusVo = aHolder.statusVo;
        // -1 stands for no error code, so the limit check below fails when the status carries
        // none.
        int errCode = -1;
        if (statusVo.getBuffrErrorCode() != null) {
            errCode = statusVo.getBuffrErrorCode();
        }
        if (errCode == 904 || errCode == 926) {
            // Reinsertion comes before and apart from the popup checks, so the item returns to
            // position 0 even when the fragment is being removed or a popup was already claimed.
            aHolder.arrayAdapter.insert(aHolder.idVo, 0);
            if (!fragment.isRemoving()) {
                // getAndSet(true) tests and claims the flag in one step; only the first limit
                // result that finds it false shows a dialog, and later ones show none while it
                // stays true.
                if (!((ExecutorServiceActivity) updateActivity).blockPopup().getAndSet(true)) {
                    if (errCode == 904) {
                        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                        // The tag lookup stops a second limit popup from being stacked while one
                        // with the same tag is attached.
                        if (fm.findFragmentByTag("limit_popup") == null) {
                            PopupDialogFragment popup = PopupDialogFragment.newInstance(aHolder.authUId, DailyLimitType.UNFOLLOW, mScreenName, mAction);
                            popup.setTargetFragment(fragment, 0);
                            if (!fragmentActivity.isFinishing()) {
                                popup.show(fm, "limit_popup", true);
                            }
                        }
                    } else if (errCode == 926) {

                        JuDialogFragment limitAlert;
                        // A null or empty server message, for example "", falls back to the
                        // default unfollow limit string.
                        if (statusVo.getMessage() != null && statusVo.getMessage().length() > 0) {
                            limitAlert = InfoPopupDialogFragment.newInstance(R.string.INSTA_UNFOLLOW_LIMIT_TITLE, statusVo.getMessage(), R.string.OK);
                        } else {
                            limitAlert = InfoPopupDialogFragment.newInstance(R.string.INSTA_UNFOLLOW_LIMIT_TITLE,
                                    updateActivity.getJuActivity().getString(R.string.INSTA_UNFOLLOW_LIMIT_MESSAGE), R.string.OK);
                        }
                        if (!fragmentActivity.isFinishing()) {
                            limitAlert.show(fragmentActivity.getSupportFragmentManager(), "v1_info_popup", true);
                        }
                    }
                }
            }
        }

        // Runs for every result, error or not, so the progress state is cleared even after a limit
        // dialog.
        if (aHolder.idVo instanceof InstaFriendCheckVo) {
            final InstaFriendCheckVo dataVo = (InstaFriendCheckVo) aHolder.idVo;

            dataVo.setProgress(false);
            // Only a result with no error code sets the relationship to NONE; with 904 or 926 the
            // reinserted row keeps its previous status.
            if (statusVo.getBuffrErrorCode() == null) {
                dataVo.getRelationshipVo().setOutgoingStatus(InstagramRelation.NONE);
            }

            aHolder.arrayAdapter.notifyDataSetChanged();
        }
    }
}
